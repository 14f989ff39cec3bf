package com.tencent.patchcore;

/**
 * The core's statistics reporter as the shell holds it.
 */
public interface IActionReport {
}
