/*
 * Groups twelve option lists, each a list of NameValue entries pairing a string name with an int
 * value. The class only stores and returns these lists. Getters return the stored reference
 * itself, so a caller that edits a returned list changes what later callers see.
 */
package cn.welvolio.app.entity;

import java.io.Serializable;
import java.util.List;

public class PublicData implements Serializable {

    /**
     * No list is created here, so reading any list whose setter has not run gives null, not an
     * empty list; callers must check before iterating.
     */
    private List<NameValue> pay_type;
    private List<NameValue> tui_reason;
    private List<NameValue> repair_channel;
    private List<NameValue> message_type;
    private List<NameValue> bill_payment_status;
    private List<NameValue> cost_type;
    private List<NameValue> emerg_relation;
    private List<NameValue> edu_level;
    private List<NameValue> income_level;
    private List<NameValue> cert_type;
    private List<NameValue> complaint_type;
    private List<NameValue> repair_type;

    public List<NameValue> getPay_type() {
        return pay_type;
    }

    /**
     * Stores the caller's list reference as given, null included, without copying; later changes
     * to that list by the caller show through the getter.
     */
    public void setPay_type(List<NameValue> pay_type) {
        this.pay_type = pay_type;
    }

    public List<NameValue> getTui_reason() {
        return tui_reason;
    }

    public void setTui_reason(List<NameValue> tui_reason) {
        this.tui_reason = tui_reason;
    }

    public List<NameValue> getRepair_channel() {
        return repair_channel;
    }

    public void setRepair_channel(List<NameValue> repair_channel) {
        this.repair_channel = repair_channel;
    }

    public List<NameValue> getMessage_type() {
        return message_type;
    }

    public void setMessage_type(List<NameValue> message_type) {
        this.message_type = message_type;
    }

    public List<NameValue> getBill_payment_status() {
        return bill_payment_status;
    }

    public void setBill_payment_status(List<NameValue> bill_payment_status) {
        this.bill_payment_status = bill_payment_status;
    }

    public List<NameValue> getCost_type() {
        return cost_type;
    }

    public void setCost_type(List<NameValue> cost_type) {
        this.cost_type = cost_type;
    }

    public List<NameValue> getEmerg_relation() {
        return emerg_relation;
    }

    public void setEmerg_relation(List<NameValue> emerg_relation) {
        this.emerg_relation = emerg_relation;
    }

    public List<NameValue> getEdu_level() {
        return edu_level;
    }

    public void setEdu_level(List<NameValue> edu_level) {
        this.edu_level = edu_level;
    }

    public List<NameValue> getIncome_level() {
        return income_level;
    }

    public void setIncome_level(List<NameValue> income_level) {
        this.income_level = income_level;
    }

    public List<NameValue> getCert_type() {
        return cert_type;
    }

    public void setCert_type(List<NameValue> cert_type) {
        this.cert_type = cert_type;
    }

    public List<NameValue> getComplaint_type() {
        return complaint_type;
    }

    public void setComplaint_type(List<NameValue> complaint_type) {
        this.complaint_type = complaint_type;
    }

    public List<NameValue> getRepair_type() {
        return repair_type;
    }

    public void setRepair_type(List<NameValue> repair_type) {
        this.repair_type = repair_type;
    }

    /**
     * Static nested, so entries can be built without a PublicData instance; value is a primitive
     * int, so an entry whose value was never set reads 0, while an unset name reads null.
     */
    public static class NameValue{

        private String name;
        private int value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
