/*
 * Chooses the full or partial address text for MapViewActivity.formatAddress.
 */
package com.tellania.iperform.util;

enum AddressStyle {
	aStyleFull,
	aStylePartial,
}
