/*
 * Holds the home reply in private fields exposed only through getters. Nothing in the class writes
 * them, so they are filled from outside it. paymentProof holds one entry for each payout shown.
 */
package com.peltevex.app.model;

import java.util.List;

/**
 * The wallet home reply; read both through getters and as properties, so a Java bean. Every field
 * stays null when absent.
 */
public class HomeModel {
    private Boolean status;
    /**
     * As a Float, a balance keeps only about seven significant digits.
     */
    private Float balance;
    private String videoURL;
    private String help;
    private String infoLeaderboardEnglish;
    private String infoLeaderboardHindi;
    private String message;
    private String messageHindi;
    /**
     * An Integer rather than a Boolean, so its values are numbers; null means the reply omitted
     * it.
     */
    private Integer isActive;
    private List<PaymentProof> paymentProof;

    public Boolean getStatus() { return status; }
    public Float getBalance() { return balance; }
    public String getVideoURL() { return videoURL; }
    public String getHelp() { return help; }
    public String getInfoLeaderboardEnglish() { return infoLeaderboardEnglish; }
    public String getInfoLeaderboardHindi() { return infoLeaderboardHindi; }
    public String getMessage() { return message; }
    public String getMessageHindi() { return messageHindi; }
    public Integer getIsActive() { return isActive; }
    public List<PaymentProof> getPaymentProof() { return paymentProof; }

    /** One paid-out user for the payment-proof ticker. */
    public static class PaymentProof {
        private String name;
        private Float amount;

        public String getName() { return name; }
        public Float getAmount() { return amount; }
    }
}
