/*
 * Stores six integer values and a data string, set through setters, and converts them to a JSON
 * string.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

public class RankData {
    private int time;
    private int distance;
    private int deadRoadName;
    private int score;
    private int otherScore;
    private int baseScore;
    private String data;

    public void setData(String data) {
        this.data = data;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDeadRoadName(int deadRoadName) {
        this.deadRoadName = deadRoadName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setOtherScore(int otherScore) {
        this.otherScore = otherScore;
    }

    public void setBaseScore(int baseScore) {
        this.baseScore = baseScore;
    }

    /**
     * Reads the fields of the argument, not of this object, and returns "" if building the JSON
     * fails. Unset integers are written as 0, and a null data leaves the data key out, because
     * JSONObject.put with a null value removes the mapping.
     */
    public String toJson(RankData rankData) {
        try {
            JSONObject json = new JSONObject();
            json.put("time", rankData.time);
            json.put("distance", rankData.distance);
            json.put("deadRoadName", rankData.deadRoadName);
            json.put("score", rankData.score);
            json.put("otherScore", rankData.otherScore);
            json.put("baseScore", rankData.baseScore);
            json.put("data", rankData.data);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
