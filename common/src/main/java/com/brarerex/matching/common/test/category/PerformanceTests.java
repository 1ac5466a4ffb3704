package com.brarerex.matching.common.test.category;

/**
 * These tests will focus on the speed of processing and comparing of data.
 */
public interface PerformanceTests
{
}
