package com.pritarex.vendorapp.pollingscreen.listener;

/**
 * Each constructor fills its own pair: (pollId, selectedId) for an answer, or (optionId,
 * optionText) for a scheduled option. An answer also fills optionId and optionText (the option
 * and its value), which SelectPollOptionTask sends.
 */
public class PollChoice {
    
    public int pollId;
    public int selectedId;
    
    // Used for the options sent with a scheduled poll
    public int optionId;
    public String optionText;
    
    public PollChoice(int pollId, int selectedId) {
	this.pollId = pollId;
	this.selectedId = selectedId;
	this.optionId = pollId;
	this.optionText = String.valueOf(selectedId);
    }
    
    public PollChoice(int optionId, String optionText) {
	this.optionId = optionId;
	this.optionText = optionText;
    }    
}
