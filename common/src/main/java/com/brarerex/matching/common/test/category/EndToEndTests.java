package com.brarerex.matching.common.test.category;

/**
 * These tests focus on the end-to-end solution verification.
 */
public interface EndToEndTests
{
}
