/*
 * Holds a counting-rule configuration tree as plain beans whose fields mirror JSON keys.
 * CounterWire wraps Device0, which wraps Channel0, which holds up to four wire rules, WireId0 to
 * WireId3, that all have the same shape. Each wire rule keeps its polygon twice: as a raw VerTex
 * JSON object that Gson carries as-is, and as a transient VerTexList map of id to point that is
 * never serialized. To edit points, callers decode VerTex into the map with JsontoList, change the
 * map, then call ListtoJson so the edits reach VerTex before the tree is serialized again. The
 * four wire rules share the nested types VerTexBean, DirectionBean, MinAreaBean and
 * CounterAlarmBean.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root holder of the tree. With Gson's default naming, the capitalized field names here and in the
 * nested types are the JSON keys, so renaming a field changes which key is read and written.
 */
public class TargetcountParam {

    /**
     * Stays null until it is set or filled from JSON. Nothing in these classes creates child
     * beans, so code that walks down to Channel0 must null-check each level.
     */
    private CounterWireBean CounterWire;

    public CounterWireBean getCounterWire() {
        return CounterWire;
    }

    public void setCounterWire(CounterWireBean counterWire) {
        this.CounterWire = counterWire;
    }

    /**
     * CounterWire, Device0 and Channel0 each wrap exactly one child, so a wire rule is reached as
     * CounterWire, then Device0, then Channel0, then WireIdN.
     */
    public static class CounterWireBean {
        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean device0) {
            this.Device0 = device0;
        }

        public static class Device0Bean {
            private Channel0Bean Channel0;

            public Channel0Bean getChannel0() {
                return Channel0;
            }

            public void setChannel0(Channel0Bean channel0) {
                this.Channel0 = channel0;
            }

            /**
             * Holds channel-wide settings plus four wire-rule slots. The slots are separate
             * classes with identical members, so a change to the fields or vertex handling of one
             * slot must be repeated in the other three to keep them alike.
             */
            public static class Channel0Bean {

                /**
                 * These are primitive ints, so a key missing from the JSON reads as 0, never null.
                 */
                private int Enable;
                private int DetectIntervalMSec;
                private int Number;
                /**
                 * A slot whose key is absent stays null. Check a slot for null before calling
                 * JsontoList or ListtoJson on it.
                 */
                private WireId0Bean WireId0;
                private WireId1Bean WireId1;
                private WireId2Bean WireId2;
                private WireId3Bean WireId3;

                public int getEnable() {
                    return Enable;
                }

                public void setEnable(int enable) {
                    this.Enable = enable;
                }

                public int getDetectIntervalMSec() {
                    return DetectIntervalMSec;
                }

                public void setDetectIntervalMSec(int detectIntervalMSec) {
                    this.DetectIntervalMSec = detectIntervalMSec;
                }

                public int getNumber() {
                    return Number;
                }

                public void setNumber(int number) {
                    this.Number = number;
                }

                public WireId0Bean getWireId0() {
                    return WireId0;
                }

                public void setWireId0(WireId0Bean wireId0) {
                    this.WireId0 = wireId0;
                }

                public WireId1Bean getWireId1() {
                    return WireId1;
                }

                public void setWireId1(WireId1Bean wireId1) {
                    this.WireId1 = wireId1;
                }

                public WireId2Bean getWireId2() {
                    return WireId2;
                }

                public void setWireId2(WireId2Bean wireId2) {
                    this.WireId2 = wireId2;
                }

                public WireId3Bean getWireId3() {
                    return WireId3;
                }

                public void setWireId3(WireId3Bean wireId3) {
                    this.WireId3 = wireId3;
                }

                /**
                 * First wire rule. It holds scalar settings, the polygon in VerTex, and Direction,
                 * MinArea and CounterAlarm beans of the shared nested types.
                 */
                public static class WireId0Bean {

                    private String Location;
                    private int DetectType;
                    private int ObjectType;
                    /**
                     * Boxed, unlike the other numbers, so an absent RuleType stays null instead of
                     * 0. By default Gson leaves a null field out of its output.
                     */
                    private Integer RuleType;
                    /**
                     * Stored apart from VerTex. Neither JsontoList nor ListtoJson reads or writes
                     * it, so the count and the real number of points can differ.
                     */
                    private int VertexCnt;
                    /**
                     * Kept as a raw JsonElement, so an object with any set of VerTexN keys, each
                     * holding X and Y, passes through parsing and serialization unchanged.
                     */
                    private JsonElement VerTex;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private CounterAlarmBean CounterAlarm;
                    /**
                     * Transient, so Gson neither fills nor writes it. After parsing it is null,
                     * and it gets content only from JsontoList or setVerTexList.
                     */
                    private transient Map<Integer, VerTexBean> VerTexList;


                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer ruleType) {
                        RuleType = ruleType;
                    }

                    public String getLocation() {
                        return Location;
                    }

                    public void setLocation(String location) {
                        this.Location = location;
                    }

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int detectType) {
                        this.DetectType = detectType;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int objectType) {
                        this.ObjectType = objectType;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int vertexCnt) {
                        this.VertexCnt = vertexCnt;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement verTex) {
                        this.VerTex = verTex;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean direction) {
                        this.Direction = direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean minArea) {
                        this.MinArea = minArea;
                    }

                    public CounterAlarmBean getCounterAlarm() {
                        return CounterAlarm;
                    }

                    public void setCounterAlarm(CounterAlarmBean counterAlarm) {
                        this.CounterAlarm = counterAlarm;
                    }

                    /**
                     * Returns the field itself, not a copy, so edits made through it appear in the
                     * next ListtoJson.
                     */
                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        this.VerTexList = verTexList;
                    }


                    // Fills VerTexList from the VerTex object, keyed by the number after "VerTex" in each key.
                    public void JsontoList() {
                        // Each call replaces the map, which drops any edits not yet written back.
                        // If the early return below is taken, the map is left empty rather than
                        // null, and a later ListtoJson then writes an empty object into VerTex.
                        this.VerTexList = new HashMap<>();
                        JsonObject vertexJson = null;
                        // A null VerTex, or one that is an array, a primitive or JSON null, counts
                        // as having no vertices.
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            vertexJson = getVerTex().getAsJsonObject();
                        }
                        if (vertexJson == null) {
                            return;
                        }
                        try {
                            // Re-parses the Gson object's text with org.json, whose keys iterator
                            // and getDouble drive the loop below.
                            JSONObject vertex = new JSONObject(vertexJson.toString());
                            Iterator iterator = vertex.keys();
                            String key = null;
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                // Each value must be an object with numeric X and Y. Otherwise
                                // getJSONObject or getDouble throws JSONException, which ends the
                                // loop and leaves only the vertices read before it in the map.
                                JSONObject value = vertex.getJSONObject(key);
                                VerTexBean verTexBean = new VerTexBean();
                                verTexBean.setX(value.getDouble("X"));
                                verTexBean.setY(value.getDouble("Y"));
                                // The id is the text after "VerTex": "VerTex3" splits into "" and
                                // "3", giving 3. A key without "VerTex", or with a tail that is
                                // not an integer, throws an unchecked exception that the
                                // JSONException catch below does not handle.
                                int id = Integer.parseInt(key.split("VerTex")[1]);
                                // Keys that parse to the same id, such as "VerTex1" and
                                // "VerTex01", share one map slot, and only the last one put
                                // survives.
                                VerTexList.put(id, verTexBean);
                                LogUtils.e("=value===" + id + "====" + value);
                            }
                        } catch (JSONException e) {
                            // The stack trace is printed and the method returns normally with
                            // whatever vertices were added so far. The caller gets no signal that
                            // reading stopped early.
                            e.printStackTrace();
                        }
                    }


                    // Rebuilds VerTex from VerTexList entries in id order, keeping each id.
                    public void ListtoJson() {
                        // Builds a new object rather than patching VerTex, so a vertex removed
                        // from the map also disappears from the output.
                        JsonObject temp = new JsonObject();
                        // Copying into a TreeMap sorts by id and leaves VerTexList untouched. A
                        // null VerTexList makes the TreeMap constructor throw
                        // NullPointerException, so JsontoList or setVerTexList must run first.
                        // Example: {2:(0.5,0.1), 0:(0.2,0.3)} becomes
                        // {"VerTex0":{"X":0.2,"Y":0.3},"VerTex2":{"X":0.5,"Y":0.1}}, and the gap
                        // at id 1 stays.
                        for (Map.Entry<Integer, VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()) {
                            int i = entry.getKey();
                            VerTexBean vb = entry.getValue();
                            // A null point gives the JSON text "null", and getAsJsonObject on it
                            // throws, so a null value in the map fails here.
                            String vstring = new Gson().toJson(vb);
                            // Going through Gson text and back gives each entry the keys X and Y,
                            // taken from VerTexBean's field names, which is the form JsontoList
                            // reads.
                            JsonElement vje = new JsonParser().parse(vstring);
                            temp.add("VerTex" + i, vje.getAsJsonObject());
                        }
                        // Replaces the whole VerTex with the points in the map; VertexCnt is not
                        // updated here and has to be set apart.
                        setVerTex(temp);
                        // Logs the whole rebuilt vertex object at error level through LogUtils.
                        LogUtils.e("===temp=" + temp.toString());
                    }
                }

                /**
                 * Second wire rule. Its fields and its JsontoList and ListtoJson behave exactly
                 * like WireId0Bean's.
                 */
                public static class WireId1Bean {

                    private String Location;
                    private int DetectType;
                    private int ObjectType;
                    private Integer RuleType;
                    private int VertexCnt;
                    private JsonElement VerTex;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private CounterAlarmBean CounterAlarm;
                    /**
                     * Transient, as in the first slot. It is null after parsing until JsontoList
                     * or setVerTexList fills it.
                     */
                    private transient Map<Integer, VerTexBean> VerTexList;


                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer ruleType) {
                        RuleType = ruleType;
                    }

                    public String getLocation() {
                        return Location;
                    }

                    public void setLocation(String location) {
                        this.Location = location;
                    }

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int detectType) {
                        this.DetectType = detectType;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int objectType) {
                        this.ObjectType = objectType;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int vertexCnt) {
                        this.VertexCnt = vertexCnt;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement verTex) {
                        this.VerTex = verTex;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean direction) {
                        this.Direction = direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean minArea) {
                        this.MinArea = minArea;
                    }

                    public CounterAlarmBean getCounterAlarm() {
                        return CounterAlarm;
                    }

                    public void setCounterAlarm(CounterAlarmBean counterAlarm) {
                        this.CounterAlarm = counterAlarm;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        this.VerTexList = verTexList;
                    }


                    // Fills VerTexList from the VerTex object, keyed by the number after "VerTex" in each key.
                    public void JsontoList() {

                        // Resets the map before reading, so a VerTex that is missing or not an
                        // object gives an empty map, not the previous contents.
                        this.VerTexList = new HashMap<>();

                        JsonObject vertexJson = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            vertexJson = getVerTex().getAsJsonObject();
                        }

                        if (vertexJson == null) {
                            return;
                        }

                        try {
                            JSONObject vertex = new JSONObject(vertexJson.toString());
                            Iterator iterator = vertex.keys();
                            String key = null;
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                // Every value needs an object with numeric X and Y. The first
                                // JSONException stops the loop and keeps the points read so far.
                                JSONObject value = vertex.getJSONObject(key);
                                VerTexBean verTexBean = new VerTexBean();
                                verTexBean.setX(value.getDouble("X"));
                                verTexBean.setY(value.getDouble("Y"));
                                // Takes the integer after "VerTex" as the id, so "VerTex12" gives
                                // 12. Keys of any other form throw an exception that passes the
                                // catch below.
                                int id = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(id, verTexBean);
                                LogUtils.e("=value===" + id + "====" + value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Rebuilds VerTex from VerTexList entries in id order, keeping each id.
                    public void ListtoJson() {
                        JsonObject temp = new JsonObject();
                        // Throws NullPointerException while VerTexList is still null. Ids are
                        // written in ascending order, and missing ids are not renumbered.
                        for (Map.Entry<Integer, VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()) {
                            int i = entry.getKey();
                            VerTexBean vb = entry.getValue();
                            // A null point serializes to the text "null", and getAsJsonObject on
                            // that throws, so every value in the map must be non-null.
                            String vstring = new Gson().toJson(vb);
                            JsonElement vje = new JsonParser().parse(vstring);
                            temp.add("VerTex" + i, vje.getAsJsonObject());
                        }

                        // From here on, VerTex and VerTexList hold the same points, ordered by id.
                        // Serializing the bean before this call writes the old VerTex.
                        setVerTex(temp);

                        LogUtils.e("===temp=" + temp.toString());
                    }
                }

                /**
                 * Third wire rule, with the same fields and methods as WireId0Bean. Edits to the
                 * vertex handling of one slot need repeating here.
                 */
                public static class WireId2Bean {

                    private String Location;
                    private int DetectType;
                    private int ObjectType;
                    private Integer RuleType;
                    private int VertexCnt;
                    private JsonElement VerTex;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private CounterAlarmBean CounterAlarm;
                    /**
                     * Never part of the JSON. It holds points only after JsontoList or
                     * setVerTexList.
                     */
                    private transient Map<Integer, VerTexBean> VerTexList;


                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer ruleType) {
                        RuleType = ruleType;
                    }

                    public String getLocation() {
                        return Location;
                    }

                    public void setLocation(String location) {
                        this.Location = location;
                    }

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int detectType) {
                        this.DetectType = detectType;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int objectType) {
                        this.ObjectType = objectType;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int vertexCnt) {
                        this.VertexCnt = vertexCnt;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement verTex) {
                        this.VerTex = verTex;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean direction) {
                        this.Direction = direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean minArea) {
                        this.MinArea = minArea;
                    }

                    public CounterAlarmBean getCounterAlarm() {
                        return CounterAlarm;
                    }

                    public void setCounterAlarm(CounterAlarmBean counterAlarm) {
                        this.CounterAlarm = counterAlarm;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        this.VerTexList = verTexList;
                    }


                    // Fills VerTexList from the VerTex object, keyed by the number after "VerTex" in each key.
                    public void JsontoList() {
                        // Starts from an empty map on each call. A VerTex that is null or not an
                        // object returns below with the map still empty.
                        this.VerTexList = new HashMap<>();
                        JsonObject vertexJson = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            vertexJson = getVerTex().getAsJsonObject();
                        }
                        if (vertexJson == null) {
                            return;
                        }
                        try {
                            JSONObject vertex = new JSONObject(vertexJson.toString());
                            Iterator iterator = vertex.keys();
                            String key = null;
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                // A value that is not an object, or that lacks a numeric X or Y,
                                // throws JSONException and stops the loop early.
                                JSONObject value = vertex.getJSONObject(key);
                                VerTexBean verTexBean = new VerTexBean();
                                verTexBean.setX(value.getDouble("X"));
                                verTexBean.setY(value.getDouble("Y"));
                                // Example: key "VerTex0" gives id 0. Two keys parsing to the same
                                // id keep only the last one put.
                                int id = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(id, verTexBean);
                                LogUtils.e("=value===" + id + "====" + value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Rebuilds VerTex from VerTexList entries in id order, keeping each id.
                    public void ListtoJson() {
                        JsonObject temp = new JsonObject();
                        // Iterates a sorted copy, so VerTexList itself is not modified. A null
                        // VerTexList throws here.
                        for (Map.Entry<Integer, VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()) {
                            int i = entry.getKey();
                            VerTexBean vb = entry.getValue();
                            String vstring = new Gson().toJson(vb);
                            JsonElement vje = new JsonParser().parse(vstring);
                            temp.add("VerTex" + i, vje.getAsJsonObject());
                        }

                        // Edits made in VerTexList reach the serialized JSON only after this
                        // assignment.
                        setVerTex(temp);

                        LogUtils.e("===temp=" + temp.toString());
                    }
                }

                /**
                 * Fourth wire rule, the same member for member as WireId0Bean.
                 */
                public static class WireId3Bean {

                    private String Location;
                    private int DetectType;
                    private int ObjectType;
                    private Integer RuleType;
                    private int VertexCnt;
                    private JsonElement VerTex;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private CounterAlarmBean CounterAlarm;
                    private transient Map<Integer, VerTexBean> VerTexList;


                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer ruleType) {
                        RuleType = ruleType;
                    }

                    public String getLocation() {
                        return Location;
                    }

                    public void setLocation(String location) {
                        this.Location = location;
                    }

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int detectType) {
                        this.DetectType = detectType;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int objectType) {
                        this.ObjectType = objectType;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int vertexCnt) {
                        this.VertexCnt = vertexCnt;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement verTex) {
                        this.VerTex = verTex;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean direction) {
                        this.Direction = direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean minArea) {
                        this.MinArea = minArea;
                    }

                    public CounterAlarmBean getCounterAlarm() {
                        return CounterAlarm;
                    }

                    public void setCounterAlarm(CounterAlarmBean counterAlarm) {
                        this.CounterAlarm = counterAlarm;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        this.VerTexList = verTexList;
                    }


                    // Fills VerTexList from the VerTex object, keyed by the number after "VerTex" in each key.
                    public void JsontoList() {

                        // A fresh map per call, so reading twice does not mix points from an older
                        // VerTex into the new one.
                        this.VerTexList = new HashMap<>();

                        JsonObject vertexJson = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            vertexJson = getVerTex().getAsJsonObject();
                        }

                        if (vertexJson == null) {
                            return;
                        }

                        try {
                            JSONObject vertex = new JSONObject(vertexJson.toString());
                            Iterator iterator = vertex.keys();
                            String key = null;
                            while (iterator.hasNext()) {
                                key = (String) iterator.next();
                                JSONObject value = vertex.getJSONObject(key);
                                VerTexBean verTexBean = new VerTexBean();
                                verTexBean.setX(value.getDouble("X"));
                                verTexBean.setY(value.getDouble("Y"));
                                // Id parsing as in the other slots: "VerTex5" gives 5, and keys
                                // not of that form throw an exception the catch below does not
                                // handle.
                                int id = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(id, verTexBean);
                                LogUtils.e("=value===" + id + "====" + value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Rebuilds VerTex from VerTexList entries in id order, keeping each id.
                    public void ListtoJson() {
                        JsonObject temp = new JsonObject();
                        // Ascending id order comes from the TreeMap copy. The map must not be null
                        // and must hold no null points.
                        for (Map.Entry<Integer, VerTexBean> entry : new TreeMap<>(VerTexList).entrySet()) {
                            int i = entry.getKey();
                            VerTexBean vb = entry.getValue();
                            String vstring = new Gson().toJson(vb);
                            JsonElement vje = new JsonParser().parse(vstring);
                            temp.add("VerTex" + i, vje.getAsJsonObject());
                        }

                        // Replaces VerTex wholesale, so an empty map produces an empty object
                        // here.
                        setVerTex(temp);
                        LogUtils.e("===temp=" + temp.toString());
                    }
                }
            }
        }
    }

    /**
     * One polygon vertex. Gson writes it as {"X":x,"Y":y}, which JsontoList reads back with
     * getDouble("X") and getDouble("Y"), so renaming either field breaks the round trip.
     */
    public static class VerTexBean {

        private double X;
        private double Y;

        public double getX() {
            return X;
        }

        public void setX(double x) {
            this.X = x;
        }

        public double getY() {
            return Y;
        }

        public void setY(double y) {
            this.Y = y;
        }
    }

    /**
     * A Start and End point pair. Each is its own X/Y class, with the same shape as VerTexBean but
     * not assignable to it.
     */
    public static class DirectionBean {

        /**
         * Both stay null when their keys are absent from the JSON.
         */
        private StartBean Start;
        private EndBean End;

        public StartBean getStart() {
            return Start;
        }

        public void setStart(StartBean start) {
            this.Start = start;
        }

        public EndBean getEnd() {
            return End;
        }

        public void setEnd(EndBean end) {
            this.End = end;
        }

        public static class StartBean {

            private double X;
            private double Y;

            public double getX() {
                return X;
            }

            public void setX(double x) {
                this.X = x;
            }

            public double getY() {
                return Y;
            }

            public void setY(double y) {
                this.Y = y;
            }
        }

        public static class EndBean {

            private double X;
            private double Y;

            public double getX() {
                return X;
            }

            public void setX(double x) {
                this.X = x;
            }

            public double getY() {
                return Y;
            }

            public void setY(double y) {
                this.Y = y;
            }
        }
    }

    /**
     * Two plain ints. No code here relates Area to TotalArea or checks their ranges.
     */
    public static class MinAreaBean {

        private int Area;
        private int TotalArea;

        public int getArea() {
            return Area;
        }

        public void setArea(int area) {
            this.Area = area;
        }

        public int getTotalArea() {
            return TotalArea;
        }

        public void setTotalArea(int totalArea) {
            this.TotalArea = totalArea;
        }
    }

    /**
     * Alarm settings of a wire rule. The int fields read as 0 when absent, and no value is
     * validated here.
     */
    public static class CounterAlarmBean {

        private int RateEnable;
        private int RateAlarmInterval;
        private int AlarmNum;
        private int TotalEnable;
        private int TotalAlarmNum;
        /**
         * Plain ints with no unit or range check in this class.
         */
        private int StartTime;
        private int StopTime;
        /**
         * An object field, so unlike the ints above it stays null when its key is absent.
         */
        private ResultPosBean ResultPos;

        public int getRateEnable() {
            return RateEnable;
        }

        public void setRateEnable(int rateEnable) {
            this.RateEnable = rateEnable;
        }

        public int getRateAlarmInterval() {
            return RateAlarmInterval;
        }

        public void setRateAlarmInterval(int rateAlarmInterval) {
            this.RateAlarmInterval = rateAlarmInterval;
        }

        public int getAlarmNum() {
            return AlarmNum;
        }

        public void setAlarmNum(int alarmNum) {
            this.AlarmNum = alarmNum;
        }

        public int getTotalEnable() {
            return TotalEnable;
        }

        public void setTotalEnable(int totalEnable) {
            this.TotalEnable = totalEnable;
        }

        public int getTotalAlarmNum() {
            return TotalAlarmNum;
        }

        public void setTotalAlarmNum(int totalAlarmNum) {
            this.TotalAlarmNum = totalAlarmNum;
        }

        public int getStartTime() {
            return StartTime;
        }

        public void setStartTime(int startTime) {
            this.StartTime = startTime;
        }

        public int getStopTime() {
            return StopTime;
        }

        public void setStopTime(int stopTime) {
            this.StopTime = stopTime;
        }

        public ResultPosBean getResultPos() {
            return ResultPos;
        }

        public void setResultPos(ResultPosBean resultPos) {
            this.ResultPos = resultPos;
        }

        /**
         * Another X/Y pair of doubles, with the same shape as the vertex and direction points.
         */
        public static class ResultPosBean {

            private double X;
            private double Y;

            public double getX() {
                return X;
            }

            public void setX(double x) {
                this.X = x;
            }

            public double getY() {
                return Y;
            }

            public void setY(double y) {
                this.Y = y;
            }
        }
    }
}
