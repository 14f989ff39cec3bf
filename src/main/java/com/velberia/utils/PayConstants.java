package com.velberia.utils;

/**
 * Pay and request-signing settings. privateKey signs every request (EgUtil.buildSignedQuery); it is this
 * project's own RSA key (PKCS#8, Base64), not the maker's: the account/pay server stand-in checks the signs
 * with the matching public key.
 */
public class PayConstants {
    /**
     * The signing code expects PKCS#8 in Base64. The server that checks the signs must hold the
     * matching public key, or every signed request fails its check.
     */
    public static String privateKey = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgTNOtRDTWfk9AMcT8NDW1hRjRniGDc3cjBqrWzJZR848jeUJiBU3/ZkH03m+/GmQfPGNggCkjM+tUx7EP8u21GM2TcnfgKSmb9fiue5JKRy2ALReNAl1z04LMy0Q+RmtW/H22SsX1qJyF/C5QpzD7eZm2p9K13I/hxTgIxuiRt2RJi8ukcmJaHEQWLVrYFjFW9AqQVz0wJ4MXnOXBfsc0Ic0JOrFbOkKRsxhw3LizPHxBLU/v7P6MVhpHSe2OLMCeirQYPEJ6uKuyAEOl9gBgjSoKndxI25SKeOse2TysjLu6H+Eybd/nEot8pjw6Pq6sb7nel4K6GnHp1e58Ru8wE0tjfYSOWe7UOn6gkZrKJWTX28kjZSyJ6uePBjHcjpiZeuxWOLcrljxOi4yWOLP5NdiZBi08m5Ah68RAVRuctW2IqV2B94nfee3NWwYp8HltdLEAVQEfr8xlOVVYW7AZJejJIS3zOeigljTWG9fKOdKbtqVbWvZkRHBnWM82lFAStg2FeLhI3CulPkKfzR9plNrc8MQsRXcSrPe2KarirhgvkElXntJoXMbjaBkBR1FT7Xvj4mzfOPk6BmFEl36DzJwysXBtoo+kUGTn5DSsTCfT7MfcPiCCOIh6LG68yzhmN94olTEkkKaZ3/GrCK/ance2t96yh988G8P5VRAncwwqrk7e6lVxJ7uPD4URoMfX7GQZ0FtoJdwnMTQTE7OyrG7DRCD74ObKJTFKl1s6muWT3nbHDMq/9N62h/b5s90QUw1viqBrvPKkQdGMUBotJdlQVMdBr6ln2b6jH=";

    /** Handed to GooglePayManager as its merchant id. */
    public static String googlePayUrl = "";

    /** Slots filled from the enjoygame.properties asset by NetworkManager.initPaymentParams. */
    public static String reservedText1, reservedText2, reservedText3, reservedText4, reservedText5,
            reservedText6, reservedText7, reservedText8, reservedText9, reservedText10, reservedText11,
            reservedText12, reservedText13, reservedText14;
}
