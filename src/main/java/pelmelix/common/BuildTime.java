/*
 * Holds one fixed build-stamp string as a public constant.
 */
package pelmelix.common;

public final class BuildTime {
	public final static String BuildTime = "20180608162520";
}
