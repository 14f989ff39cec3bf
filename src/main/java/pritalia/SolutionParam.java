package pritalia;

/**
 * 被用于对应于DualSim模块中的SolutionParam类
 */
public final class SolutionParam {

	/** 解决方案的值 */
	public final int value;

	/** 解决方案的文本描述 */
	public final String text;

	/**
	 * 构造器
	 * 
	 * @param value
	 *            解决方案的值
	 * @param text
	 *            解决方案的文本描述
	 */
	public SolutionParam(int value, String text) {
		// CloudDataStore passes in a value that has already gone through ValueConverter.
		this.value = value;
		this.text = text;
	}
}
