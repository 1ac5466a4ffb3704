package com.brarerex.matching.common.test.category;

/**
 * These tests will focus on the individual units of code that make up this application.
 * They should only test the public API of that single unit and should use test doubles to remove
 * other dependencies.
 */
public interface UnitTests
{
}
