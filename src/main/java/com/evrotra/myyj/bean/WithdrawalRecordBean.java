package com.evrotra.myyj.bean;

/**
 * The withdrawal records (api/mall withdrawlist); only its rows, {@link DataDTO}, are used.
 */
public class WithdrawalRecordBean {

    /**
     * One withdrawal: order number, bank account, amount, time applied, status (0 pending,
     * 1 succeeded, 2 failed) and the status text.
     */
    public static class DataDTO {
        private String merOrderId;
        private String bankAcctNo;
        private String amount;
        private String startTime;
        private int status;
        private String txt;

        public String getMerOrderId() {
            return merOrderId;
        }

        public void setMerOrderId(String merOrderId) {
            this.merOrderId = merOrderId;
        }

        public String getBankAcctNo() {
            return bankAcctNo;
        }

        public void setBankAcctNo(String bankAcctNo) {
            this.bankAcctNo = bankAcctNo;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }
}
