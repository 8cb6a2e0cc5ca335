/*
 * Kinds of history entry; ContactHistoryAdapter styles audition and booking differently from
 * normal.
 */
package com.tellania.iperform.contacts;

enum ContactHistoryType {
	HistoryTypeNormal,
	HistoryTypeAudition,
	HistoryTypeBooking
}
