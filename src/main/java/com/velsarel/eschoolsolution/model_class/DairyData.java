package com.velsarel.eschoolsolution.model_class;

/**
 * One diary row (date, category, remarks), as the diary screens list them.
 */
public class DairyData {
    private final String date, category, remarks;

    public DairyData(String date, String category, String remarks) {
        this.date = date;
        this.category = category;
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getRemarks() {
        return remarks;
    }
}
