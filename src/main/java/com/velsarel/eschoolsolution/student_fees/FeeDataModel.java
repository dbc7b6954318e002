/*
 * A plain holder whose five fields stay null until they are set; amounts are kept as the strings
 * given, not as numbers.
 */
package com.velsarel.eschoolsolution.student_fees;

/**
 * One fee installment row: its caption (installment name), fee type, total, paid and balance
 * amounts. Lists of these are sorted by caption.
 */
public class FeeDataModel implements Comparable<FeeDataModel> {
    private String caption, feeType, amount, paidAmount, balanceAmount;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    @Override
    public int compareTo(FeeDataModel other) {
        // Ordering is String.compareTo on captions, which is case-sensitive and goes character by
        // character: "Term 10" sorts before "Term 2" because '1' comes before '2'. A null caption
        // on either row throws NullPointerException.
        return caption.compareTo(other.caption);
    }
}
