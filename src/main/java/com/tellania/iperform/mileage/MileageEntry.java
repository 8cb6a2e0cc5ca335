/*
 * Display-ready row values built by MileageActivity.loadEntries. entryId stays null if tranDate
 * fails to parse.
 */
package com.tellania.iperform.mileage;

class MileageEntry
{
    public Integer entryId;

    public String date;

    public String miles;

    public String projectTitle;
    final MileageActivity activity;

    MileageEntry(MileageActivity mileageActivity)
    {
        activity = mileageActivity;
    }
}
