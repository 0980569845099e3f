package com.pritarex.vendorapp.crmmeetinganalysisscreen.task;

import java.util.ArrayList;

/**
 * The outcome of one meeting that MeetingAnalysisTask posts to CRM/MeetingAnalysis.
 */
public class MeetingAnalysisData {

    public int leadId;
    public int statusId;
    public int actionPointId;
    public String actionPointText;
    public String note;
    public double latitude;
    public double longitude;
    public String nextActionDate;
    public ArrayList<Integer> productIds;
}
