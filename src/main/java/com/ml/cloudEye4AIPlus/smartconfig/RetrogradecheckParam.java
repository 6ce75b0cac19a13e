/*
 * Holds one retrograde configuration as a tree of beans shaped like its JSON: Retrograde, then
 * Device0, then Channel0, whose four wire entries WireId0 to WireId3 each carry a direction
 * segment, a minimum area, flags and a polygon. With Gson's default naming, the capitalised field
 * names serve as the JSON keys exactly as written. Each wire holds its polygon twice. VerTex is
 * the raw JSON object keyed VerTex0, VerTex1 and so on, and the transient VerTexList is an
 * index-to-point map that Gson skips. JsontoList fills the map from VerTex, and ListtoJson writes
 * it back, so changes made through the map reach the serialised JSON only after ListtoJson runs.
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
 * 逆行检测
 */
public class RetrogradecheckParam {

    /**
     * Root of the tree. Like every object field below it, it stays null when its key is absent, so
     * each getter down the chain can return null.
     */
    private RetrogradeBean Retrograde;

    public RetrogradeBean getRetrograde() {
        return Retrograde;
    }

    public void setRetrograde(RetrogradeBean Retrograde) {
        this.Retrograde = Retrograde;
    }

    /**
     * Only stores the two values; no range or ratio between Area and TotalArea is checked here.
     */
    public static class MinAreaBean {

        private int Area;
        private int TotalArea;

        public int getArea() {
            return Area;
        }

        public void setArea(int Area) {
            this.Area = Area;
        }

        public int getTotalArea() {
            return TotalArea;
        }

        public void setTotalArea(int TotalArea) {
            this.TotalArea = TotalArea;
        }
    }

    /**
     * Start and End are distinct nested types with identical double X and Y fields, so a StartBean
     * cannot be assigned where an EndBean is expected; copy the coordinates instead.
     */
    public static class DirectionBean {

        /**
         * Either end may be null when the Direction object lacks that key.
         */
        private StartBean Start;
        private EndBean End;

        public StartBean getStart() {
            return Start;
        }

        public void setStart(StartBean Start) {
            this.Start = Start;
        }

        public EndBean getEnd() {
            return End;
        }

        public void setEnd(EndBean End) {
            this.End = End;
        }

        public static class EndBean {

            /**
             * Doubles, so fractional coordinates are kept; an absent key leaves 0.0.
             */
            private double X;
            private double Y;

            public double getX() {
                return X;
            }

            public void setX(double X) {
                this.X = X;
            }

            public double getY() {
                return Y;
            }

            public void setY(double Y) {
                this.Y = Y;
            }
        }

        public static class StartBean {

            /**
             * Defaults to 0.0 for an absent X or Y, the same as EndBean.
             */
            private double X;
            private double Y;

            public double getX() {
                return X;
            }

            public void setX(double X) {
                this.X = X;
            }

            public double getY() {
                return Y;
            }

            public void setY(double Y) {
                this.Y = Y;
            }
        }
    }

    /**
     * One polygon point. JsontoList builds one from each VerTexN entry, and ListtoJson serialises
     * it with Gson as an object with keys X and Y, the same keys JsontoList reads.
     */
    public static class VerTexBean {
        private double X;
        private double Y;

        public double getX() {
            return X;
        }

        public void setX(double x) {
            X = x;
        }

        public double getY() {
            return Y;
        }

        public void setY(double y) {
            Y = y;
        }
    }

    /**
     * Only Device0 is modelled, so with Gson any other device keys in the Retrograde object are
     * ignored on parsing and absent on output.
     */
    public static class RetrogradeBean {

        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        /**
         * Likewise models only Channel0.
         */
        public static class Device0Bean {

            private Channel0Bean Channel0;

            public Channel0Bean getChannel0() {
                return Channel0;
            }

            public void setChannel0(Channel0Bean Channel0) {
                this.Channel0 = Channel0;
            }

            /**
             * Holds the channel's scalar settings and exactly four wire slots. Each slot is a
             * distinct type with its own copy of the vertex conversion code, so a change to that
             * code has to be made in all four classes.
             */
            public static class Channel0Bean {

                /**
                 * Plain ints, so an absent key reads as 0 and cannot be told apart from an
                 * explicit 0.
                 */
                private int Enable;
                private int DetectIntervalMSec;
                /**
                 * Stored as given; nothing here ties it to how many WireId slots are non-null.
                 */
                private int Number;
                /**
                 * Any of the four may be null when its key is absent.
                 */
                private WireId0Bean WireId0;
                private WireId1Bean WireId1;
                private WireId2Bean WireId2;
                private WireId3Bean WireId3;

                public int getEnable() {
                    return Enable;
                }

                public void setEnable(int Enable) {
                    this.Enable = Enable;
                }

                public int getDetectIntervalMSec() {
                    return DetectIntervalMSec;
                }

                public void setDetectIntervalMSec(int DetectIntervalMSec) {
                    this.DetectIntervalMSec = DetectIntervalMSec;
                }

                public int getNumber() {
                    return Number;
                }

                public void setNumber(int Number) {
                    this.Number = Number;
                }

                public WireId0Bean getWireId0() {
                    return WireId0;
                }

                public void setWireId0(WireId0Bean WireId0) {
                    this.WireId0 = WireId0;
                }

                public WireId1Bean getWireId1() {
                    return WireId1;
                }

                public void setWireId1(WireId1Bean WireId1) {
                    this.WireId1 = WireId1;
                }

                public WireId2Bean getWireId2() {
                    return WireId2;
                }

                public void setWireId2(WireId2Bean WireId2) {
                    this.WireId2 = WireId2;
                }

                public WireId3Bean getWireId3() {
                    return WireId3;
                }

                public void setWireId3(WireId3Bean WireId3) {
                    this.WireId3 = WireId3;
                }

                /**
                 * Same fields and conversions as WireId1Bean to WireId3Bean, but declared in a
                 * different order.
                 */
                public static class WireId0Bean {

                    private String Location;
                    private int BiDirectional;
                    private int ObjectType;
                    /**
                     * Stored separately from the polygon. Neither JsontoList nor ListtoJson reads
                     * or updates it, so it can disagree with the size of VerTexList after points
                     * are added or removed.
                     */
                    private int VertexCnt;
                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    /**
                     * Kept as a raw Gson tree because its keys are numbered instead of fixed field
                     * names; null or a non-object value here yields an empty VerTexList.
                     */
                    private JsonElement VerTex;
                    /**
                     * Boxed, so it stays null when the key is absent, unlike the int fields, which
                     * fall back to 0.
                     */
                    private Integer RuleType;
                    /**
                     * Being transient keeps Gson from reading or writing this map. It is null
                     * until JsontoList or setVerTexList runs.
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

                    public void setLocation(String Location) {
                        this.Location = Location;
                    }

                    public int getBiDirectional() {
                        return BiDirectional;
                    }

                    public void setBiDirectional(int BiDirectional) {
                        this.BiDirectional = BiDirectional;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean Direction) {
                        this.Direction = Direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    /**
                     * Returns the live map, not a copy, so puts and removes on it are exactly what
                     * ListtoJson later writes.
                     */
                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    // Keys of the VerTex object are "VerTexN"; N becomes the map index
                    public void JsontoList() {
                        // Replaced before the checks below, so a null or non-object VerTex leaves
                        // an empty map and never the previous contents.
                        VerTexList = new HashMap<>();
                        JsonObject JsVerTex = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            JsVerTex = getVerTex().getAsJsonObject();
                        }
                        if (JsVerTex == null) return;
                        JSONObject jsonObject = null;//创建JSONObject对象
                        try {
                            // Re-parses the Gson tree's text as an org.json object; every read
                            // below then goes through org.json, whose errors are JSONException.
                            jsonObject = new JSONObject(JsVerTex.toString());
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // Each value must be an object with numeric X and Y. Otherwise a
                                // JSONException ends the loop, and points already added stay in
                                // the map.
                                JSONObject value = jsonObject.getJSONObject(key);
                                VerTexBean vb = new VerTexBean();
                                vb.setX(value.getDouble("X"));
                                vb.setY(value.getDouble("Y"));
                                // Splitting "VerTex3" on "VerTex" gives ["", "3"], so element 1
                                // yields 3. A key without that text leaves fewer elements and
                                // throws ArrayIndexOutOfBoundsException, and a non-numeric suffix
                                // throws NumberFormatException; neither is a JSONException, so
                                // both reach the caller. "VerTex01" and "VerTex1" both give 1, and
                                // whichever comes later overwrites the other.
                                int index = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(index, vb);
                                LogUtils.e("=value===" + index + "====" + value);
                            }
                        } catch (JSONException e) {
                            // Only JSONException is caught here. The method then returns normally
                            // with a partly filled map and gives the caller no signal.
                            e.printStackTrace();
                        }
                    }

                    // Writes the map back as VerTex0..VerTexN-1
                    public void ListtoJson() {
                        // A fresh object, so entries in the old VerTex that are not in the map are
                        // dropped.
                        JsonObject jsonO = new JsonObject();
                        int i = 0;
                        // VerTexList must be non-null, filled by JsontoList or setVerTexList,
                        // because new TreeMap on null throws NullPointerException. The TreeMap
                        // orders points by key and the counter renumbers them from 0, closing
                        // gaps: keys 0, 2 and 5 are written as VerTex0, VerTex1 and VerTex2. An
                        // empty map yields an empty VerTex object.
                        for (VerTexBean vb : new TreeMap<>(VerTexList).values()) {
                            // Serialises the point with a new default Gson and parses it back into
                            // a tree, giving an object with X and Y to nest under the key.
                            JsonObject temp = new JsonParser().parse(new Gson().toJson(vb)).getAsJsonObject();
                            jsonO.add("VerTex" + i++, temp);
                        }
                        // Only VerTex is replaced; VertexCnt keeps its old value.
                        setVerTex(jsonO);
                        LogUtils.e("===temp=" + jsonO.toString());
                    }
                }

                /**
                 * Identical in fields and conversion logic to WireId0Bean apart from field order,
                 * so an edit to one wire's vertex handling must be repeated here and in
                 * WireId2Bean and WireId3Bean.
                 */
                public static class WireId1Bean {

                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private int BiDirectional;
                    /**
                     * Not updated by the conversions below. After points are added to or removed
                     * from VerTexList, set it separately if it has to match.
                     */
                    private int VertexCnt;
                    private String Location;
                    private int ObjectType;
                    /**
                     * Null when absent, since it is boxed.
                     */
                    private Integer RuleType;
                    private JsonElement VerTex;
                    /**
                     * Skipped by Gson because it is transient; JsontoList builds it from VerTex.
                     */
                    private transient Map<Integer, VerTexBean> VerTexList;

                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer ruleType) {
                        RuleType = ruleType;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean Direction) {
                        this.Direction = Direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public int getBiDirectional() {
                        return BiDirectional;
                    }

                    public void setBiDirectional(int BiDirectional) {
                        this.BiDirectional = BiDirectional;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public String getLocation() {
                        return Location;
                    }

                    public void setLocation(String Location) {
                        this.Location = Location;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    /**
                     * Hands out the field itself, so changes made through it are the ones
                     * ListtoJson writes.
                     */
                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    // Keys of the VerTex object are "VerTexN"; N becomes the map index
                    public void JsontoList() {
                        // Reset first, so with VerTex null, for example, the map ends up empty
                        // instead of holding points from an earlier call.
                        VerTexList = new HashMap<>();
                        JsonObject JsVerTex = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            JsVerTex = getVerTex().getAsJsonObject();
                        }
                        if (JsVerTex == null) return;
                        JSONObject jsonObject = null;//创建JSONObject对象
                        try {
                            jsonObject = new JSONObject(JsVerTex.toString());
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // Throws JSONException if the entry is not an object, and the
                                // getDouble calls do the same for an absent or non-numeric X or Y;
                                // the catch below then stops the whole loop.
                                JSONObject value = jsonObject.getJSONObject(key);
                                VerTexBean vb = new VerTexBean();
                                vb.setX(value.getDouble("X"));
                                vb.setY(value.getDouble("Y"));
                                // For the key "VerTex12", split yields ["", "12"] and index is 12.
                                // Keys without that prefix, or with a non-numeric tail, throw
                                // exceptions that the catch does not cover.
                                int index = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(index, vb);
                                LogUtils.e("=value===" + index + "====" + value);
                            }
                        } catch (JSONException e) {
                            // Prints the error and swallows it; the map keeps whatever was added
                            // before the failure.
                            e.printStackTrace();
                        }
                    }

                    // Writes the map back as VerTex0..VerTexN-1
                    public void ListtoJson() {
                        JsonObject jsonO = new JsonObject();
                        int i = 0;
                        // Throws NullPointerException if VerTexList was never set. Sorting by key
                        // and then numbering with i means keys 1 and 4 come out as VerTex0 and
                        // VerTex1.
                        for (VerTexBean vb : new TreeMap<>(VerTexList).values()) {
                            JsonObject temp = new JsonParser().parse(new Gson().toJson(vb)).getAsJsonObject();
                            jsonO.add("VerTex" + i++, temp);
                        }
                        // Replaces the JSON polygon wholesale; VertexCnt is left as it was.
                        setVerTex(jsonO);
                        LogUtils.e("===temp=" + jsonO.toString());
                    }
                }

                /**
                 * Third wire slot, with the same shape and vertex conversion as the other three.
                 */
                public static class WireId2Bean {

                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private int BiDirectional;
                    private int VertexCnt;
                    private String Location;
                    private int ObjectType;
                    private Integer RuleType;
                    private JsonElement VerTex;
                    /**
                     * Transient map from vertex number to point; null until JsontoList or
                     * setVerTexList runs.
                     */
                    private transient Map<Integer, VerTexBean> VerTexList;

                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer ruleType) {
                        RuleType = ruleType;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean Direction) {
                        this.Direction = Direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public int getBiDirectional() {
                        return BiDirectional;
                    }

                    public void setBiDirectional(int BiDirectional) {
                        this.BiDirectional = BiDirectional;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public String getLocation() {
                        return Location;
                    }

                    public void setLocation(String Location) {
                        this.Location = Location;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    // Keys of the VerTex object are "VerTexN"; N becomes the map index
                    public void JsontoList() {
                        // Created before VerTex is checked, so a non-object VerTex, such as a JSON
                        // array, gives an empty map.
                        VerTexList = new HashMap<>();
                        JsonObject JsVerTex = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            JsVerTex = getVerTex().getAsJsonObject();
                        }
                        if (JsVerTex == null) return;
                        JSONObject jsonObject = null;//创建JSONObject对象
                        try {
                            // Goes through the text form to switch from Gson's tree to org.json; a
                            // JSONException anywhere below ends parsing.
                            jsonObject = new JSONObject(JsVerTex.toString());
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                JSONObject value = jsonObject.getJSONObject(key);
                                VerTexBean vb = new VerTexBean();
                                vb.setX(value.getDouble("X"));
                                vb.setY(value.getDouble("Y"));
                                // The index comes from the text after "VerTex", so "VerTex7" gives
                                // 7. Equal numbers such as "VerTex07" and "VerTex7" share one
                                // slot, and the later key wins.
                                int index = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(index, vb);
                                LogUtils.e("=value===" + index + "====" + value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Writes the map back as VerTex0..VerTexN-1
                    public void ListtoJson() {
                        JsonObject jsonO = new JsonObject();
                        int i = 0;
                        // Requires a non-null map. Points are written in ascending key order under
                        // consecutive names, so the map {3: a, 0: b} becomes VerTex0 = b and
                        // VerTex1 = a.
                        for (VerTexBean vb : new TreeMap<>(VerTexList).values()) {
                            JsonObject temp = new JsonParser().parse(new Gson().toJson(vb)).getAsJsonObject();
                            jsonO.add("VerTex" + i++, temp);
                        }
                        // Running JsontoList and then ListtoJson keeps point order but renames
                        // keys when the numbering had gaps.
                        setVerTex(jsonO);
                        LogUtils.e("===temp=" + jsonO.toString());
                    }
                }

                /**
                 * Fourth wire slot, with the same fields and conversions as WireId0Bean to
                 * WireId2Bean.
                 */
                public static class WireId3Bean {

                    private DirectionBean Direction;
                    private MinAreaBean MinArea;
                    private int BiDirectional;
                    private int VertexCnt;
                    private String Location;
                    private int ObjectType;
                    private Integer RuleType;
                    private JsonElement VerTex;
                    /**
                     * Excluded from Gson output, so ListtoJson must run before serialising for map
                     * changes to appear in VerTex.
                     */
                    private transient Map<Integer, VerTexBean> VerTexList;

                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer ruleType) {
                        RuleType = ruleType;
                    }

                    public DirectionBean getDirection() {
                        return Direction;
                    }

                    public void setDirection(DirectionBean Direction) {
                        this.Direction = Direction;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public int getBiDirectional() {
                        return BiDirectional;
                    }

                    public void setBiDirectional(int BiDirectional) {
                        this.BiDirectional = BiDirectional;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public String getLocation() {
                        return Location;
                    }

                    public void setLocation(String Location) {
                        this.Location = Location;
                    }

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
                    }

                    public JsonElement getVerTex() {
                        return VerTex;
                    }

                    public void setVerTex(JsonElement VerTex) {
                        this.VerTex = VerTex;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    // Keys of the VerTex object are "VerTexN"; N becomes the map index
                    public void JsontoList() {
                        // Always starts from a new empty map, discarding earlier contents even
                        // when VerTex is null.
                        VerTexList = new HashMap<>();
                        JsonObject JsVerTex = null;
                        if (getVerTex() != null && getVerTex().isJsonObject()) {
                            JsVerTex = getVerTex().getAsJsonObject();
                        }
                        if (JsVerTex == null) return;
                        JSONObject jsonObject = null;//创建JSONObject对象
                        try {
                            jsonObject = new JSONObject(JsVerTex.toString());
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                JSONObject value = jsonObject.getJSONObject(key);
                                VerTexBean vb = new VerTexBean();
                                vb.setX(value.getDouble("X"));
                                vb.setY(value.getDouble("Y"));
                                // Parses the digits after "VerTex". An unprefixed or non-numeric
                                // key throws an unchecked exception that escapes this method.
                                int index = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(index, vb);
                                LogUtils.e("=value===" + index + "====" + value);
                            }
                        } catch (JSONException e) {
                            // Only org.json errors end up here, and they leave a partial map.
                            e.printStackTrace();
                        }
                    }

                    // Writes the map back as VerTex0..VerTexN-1
                    public void ListtoJson() {
                        JsonObject jsonO = new JsonObject();
                        int i = 0;
                        // Needs VerTexList set. An empty map yields an empty VerTex object, and
                        // keys are renumbered from 0 in ascending order.
                        for (VerTexBean vb : new TreeMap<>(VerTexList).values()) {
                            // Gson writes each point as an object with X and Y, the same keys
                            // JsontoList reads back.
                            JsonObject temp = new JsonParser().parse(new Gson().toJson(vb)).getAsJsonObject();
                            jsonO.add("VerTex" + i++, temp);
                        }
                        // VertexCnt is not touched.
                        setVerTex(jsonO);
                        LogUtils.e("===temp=" + jsonO.toString());
                    }
                }
            }
        }
    }
}
