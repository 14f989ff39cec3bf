package com.tencent.gcloudvoice;

public final class R
{
}
