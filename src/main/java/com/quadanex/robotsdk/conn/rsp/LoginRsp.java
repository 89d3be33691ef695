/*
 * Gson fills the nested Result and Data from the login reply, so the token is reached through
 * getResult().getData().getAUTH(); each level is null if its key is missing.
 */
package com.quadanex.robotsdk.conn.rsp;

/**
 * Reply to a login (password, code or token): {"result":{"id":uid,"data":{"AUTH":token,"USERNAME":account}}}.
 */
public class LoginRsp {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int id;
        private Data data;

        public int getId() {
            return id;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        /**
         * Field names match the upper-case JSON keys exactly, because Gson maps by field name.
         */
        private String AUTH;
        private String USERNAME;

        public String getAUTH() {
            return AUTH;
        }

        public String getUSERNAME() {
            return USERNAME;
        }
    }
}
