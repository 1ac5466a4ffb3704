package com.brarerex.matching.common.test.category;

/**
 * These tests will focus on the integration of the components, i.e testing to see that APIs work together.
 * They may not stand up whole applications to test so may not be classed as end-to-end tests.
 */
public interface IntegrationTests
{
}
