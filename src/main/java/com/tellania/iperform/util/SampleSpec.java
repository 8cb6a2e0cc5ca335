/*
 * Holds the power-of-two decode sample size and the width ratio computed by calculateSampling.
 */
package com.tellania.iperform.util;

public class SampleSpec {
	public int sampleSize;
	public float scale; 
}
