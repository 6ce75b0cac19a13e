/*
 * Holds a nested configuration tree of one device, one channel and four wire rule slots, and
 * converts each slot's vertices between a raw JSON object and a numbered map of points.
 * DetectAbsentParam holds DetectAbsentBean, which holds Device0Bean, which holds Channel0Bean. The
 * channel has three int settings and the slots WireId0Bean to WireId3Bean, whose members match.
 * Each slot keeps its vertices twice: VerTex, a Gson JsonElement, and VerTexList, a transient map
 * that Gson leaves out. The map exists only after JsontoList or setVerTexList, and edits to it
 * reach VerTex only after ListtoJson.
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

public class DetectAbsentParam {

    /**
     * Root of the tree. Fields keep the capitalized spelling of the JSON keys, so under Gson's
     * default naming a rename changes the key that is read and written.
     */
    private DetectAbsentBean DetectAbsent;

    public DetectAbsentBean getDetectAbsent() {
        return DetectAbsent;
    }

    public void setDetectAbsent(DetectAbsentBean DetectAbsent) {
        this.DetectAbsent = DetectAbsent;
    }

    /**
     * Holds exactly one device slot as a plain field; there is no list of devices.
     */
    public static class DetectAbsentBean {

        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        /**
         * Holds one channel slot, Channel0, as a plain field.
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
             * Channel settings plus four wire slots. Each slot is its own field and its own class
             * with the same members, so a member added to or changed in one slot class has to be
             * repeated in the other three to keep them alike.
             */
            public static class Channel0Bean {

                /**
                 * Enable, DetectIntervalMSec and Number are primitive ints, so a key missing from
                 * parsed JSON leaves 0, which cannot be told apart from an explicit 0.
                 */
                private int Enable;
                private int DetectIntervalMSec;
                private int Number;
                /**
                 * A slot stays null when nothing sets it, so callers check each slot before
                 * calling its methods.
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
                 * First wire slot. Location is carried as an opaque string that the code here
                 * never reads.
                 */
                public static class WireId0Bean {

                    private String Location;
                    private int DetectType;
                    private int DetectMotion;
                    private int LingerTime;
                    /**
                     * Kept apart from the vertex data: neither JsontoList nor ListtoJson reads or
                     * updates it, so it keeps its value when VerTexList changes size.
                     */
                    private int VertexCnt;
                    private MinAreaBean MinArea;
                    /**
                     * Raw vertex JSON, typed as JsonElement so any shape is accepted when parsed.
                     * JsontoList turns only a JSON object into points; for example
                     * {"VerTex0":{"X":0.5,"Y":0.25}} becomes key 0 with X 0.5 and Y 0.25.
                     */
                    private JsonElement VerTex;
                    /**
                     * Integer rather than int, so an absent RuleType stays null instead of 0, and
                     * unboxing it without a null check throws NullPointerException.
                     */
                    private Integer RuleType;


                    /**
                     * Maps vertex number to point. Because it is transient, Gson neither fills nor
                     * writes it, and with no initializer it is null until JsontoList or
                     * setVerTexList assigns it.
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

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getDetectMotion() {
                        return DetectMotion;
                    }

                    public void setDetectMotion(int DetectMotion) {
                        this.DetectMotion = DetectMotion;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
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

                    public void setVerTex(JsonElement verTex) {
                        VerTex = verTex;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    /**
                     * Returns the live map, not a copy; changes made through it reach VerTex only
                     * when ListtoJson runs.
                     */
                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    /**
                     * Stores the given map itself, so later changes by the caller show through; a
                     * null map makes the next ListtoJson throw NullPointerException when it builds
                     * the TreeMap.
                     */
                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Rebuilds VerTexList from VerTex, throwing away any earlier map, and leaves
                     * it empty when VerTex is null or is not a JSON object.
                     */
                    public void JsontoList() {
                        // The reset comes before any check, so even the early return leaves a
                        // non-null map that ListtoJson can use.
                        VerTexList = new HashMap<>();
                        JsonObject jsonObject=null;
                        // A JSON array or primitive leaves jsonObject null, and the method then
                        // returns with the empty map.
                        if(getVerTex()!=null&&getVerTex().isJsonObject()){
                            jsonObject=getVerTex().getAsJsonObject();
                        }
                        if (jsonObject==null)return;

                        try {
                            // Copies the Gson object into an org.json object through its text
                            // form, because the loop relies on org.json's key iterator and
                            // getDouble.
                            JSONObject person = new JSONObject(jsonObject.toString());
                            Iterator<String> it = person.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                // Each value must be an object whose X and Y can be read as
                                // numbers. Otherwise org.json throws JSONException, the loop ends
                                // in the catch below, and points already added stay in the map.
                                JSONObject value = person.getJSONObject(key);
                                VerTexBean gson = new VerTexBean();
                                gson.setX(value.getDouble("X"));
                                gson.setY(value.getDouble("Y"));
                                // Uses the text after "VerTex" as the number: "VerTex3" splits
                                // into "" and "3", giving 3. A key without "VerTex" has no second
                                // part and throws ArrayIndexOutOfBoundsException, non-digits throw
                                // NumberFormatException, and neither is caught. "VerTex01" and
                                // "VerTex1" both give 1, so the one iterated later replaces the
                                // other.
                                int temp = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(temp, gson);
                                LogUtils.e("=value===" + temp + "====" + value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * Writes VerTexList back into VerTex as "VerTex0".."VerTex{n-1}" and replaces
                     * the previous VerTex. VerTexList must be non-null. Its points are taken in key
                     * order, so a gap in the keys is closed up.
                     */
                    public void ListtoJson() {
                        // A fresh object is built, so vertices removed from the map also vanish
                        // from VerTex instead of lingering from the old object.
                        JsonObject jsonObject = new JsonObject();
                        int i = 0;
                        // TreeMap sorts the integer keys in ascending order: keys 2, 0 and 7 are
                        // written as VerTex0 from key 0, VerTex1 from key 2 and VerTex2 from key
                        // 7.
                        for (VerTexBean person : new TreeMap<>(VerTexList).values()) {
                            // Each point passes through Gson to text and back to a JsonObject,
                            // giving members X and Y, the same names JsontoList reads with
                            // getDouble.
                            jsonObject.add("VerTex" + i++, new JsonParser().parse(new Gson().toJson(person)).getAsJsonObject());
                        }
                        // An empty map yields an empty object, which a later JsontoList turns back
                        // into an empty map.
                        setVerTex(jsonObject);
                        LogUtils.e("===temp=" + jsonObject.toString());
                    }

                }

                /**
                 * Second wire slot, with the same members and the same VerTex conversion as
                 * WireId0Bean; only the declaration order of its fields differs.
                 */
                public static class WireId1Bean {

                    private String Location;
                    private int DetectType;
                    private int LingerTime;
                    private int VertexCnt;
                    private MinAreaBean MinArea;
                    private int DetectMotion;
                    private JsonElement VerTex;
                    /**
                     * Nullable, so an absent RuleType stays null rather than 0.
                     */
                    private Integer RuleType;
                    /**
                     * Transient, so Gson skips it; it is null until JsontoList or setVerTexList
                     * sets it.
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

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
                    }

                    public int getVertexCnt() {
                        return VertexCnt;
                    }

                    public void setVertexCnt(int VertexCnt) {
                        this.VertexCnt = VertexCnt;
                    }

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public int getDetectMotion() {
                        return DetectMotion;
                    }

                    public void setDetectMotion(int DetectMotion) {
                        this.DetectMotion = DetectMotion;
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

                    /**
                     * Same parse as WireId0Bean.JsontoList: the map is replaced first and keys
                     * such as "VerTex4" map to 4. A malformed vertex stops the loop with earlier
                     * points kept, and a null or non-object VerTex leaves the map empty.
                     */
                    public void JsontoList() {
                        VerTexList = new HashMap<>();
                        JsonObject jsonObject=null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject()){
                            jsonObject=getVerTex().getAsJsonObject();
                        }
                        if (jsonObject==null)return;
                        try {
                            JSONObject person = new JSONObject(jsonObject.toString());
                            Iterator<String> it = person.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                JSONObject value = person.getJSONObject(key);
                                VerTexBean gson = new VerTexBean();
                                gson.setX(value.getDouble("X"));
                                gson.setY(value.getDouble("Y"));
                                // A key must be "VerTex" followed by digits, or this line throws
                                // an uncaught runtime exception instead of a JSONException.
                                int temp = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(temp, gson);
                                LogUtils.e("=value===" + temp + "====" + value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * Writes the map back as VerTex0 to VerTex{n-1} in ascending key order and
                     * replaces VerTex. VerTexList must be non-null, so JsontoList or setVerTexList
                     * has to run first.
                     */
                    public void ListtoJson() {
                        JsonObject jsonObject = new JsonObject();
                        int i = 0;
                        // The points are renumbered from zero: keys 1 and 3 are written as VerTex0
                        // and VerTex1, so a later JsontoList sees 0 and 1.
                        for (VerTexBean person : new TreeMap<>(VerTexList).values()) {
                            jsonObject.add("VerTex" + i++, new JsonParser().parse(new Gson().toJson(person)).getAsJsonObject());
                        }
                        setVerTex(jsonObject);
                        LogUtils.e("===temp=" + jsonObject.toString());
                    }
                }

                /**
                 * Third wire slot, member for member the same as the other slot classes, with its
                 * own copy of the conversion methods.
                 */
                public static class WireId2Bean {

                    private String Location;
                    private int DetectType;
                    private int LingerTime;
                    private int VertexCnt;
                    private JsonElement VerTex;
                    private MinAreaBean MinArea;
                    private int DetectMotion;
                    private Integer RuleType;
                    /**
                     * Transient map, null until JsontoList or setVerTexList assigns it.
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

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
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

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public int getDetectMotion() {
                        return DetectMotion;
                    }

                    public void setDetectMotion(int DetectMotion) {
                        this.DetectMotion = DetectMotion;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Replaces VerTexList with an empty HashMap before reading, so points from an
                     * earlier call never mix with the new ones; VerTex itself is left unchanged.
                     */
                    public void JsontoList() {
                        VerTexList = new HashMap<>();
                        JsonObject jsonObject=null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject()){
                            jsonObject=getVerTex().getAsJsonObject();
                        }
                        if (jsonObject==null)return;
                        try {
                            JSONObject person = new JSONObject(jsonObject.toString());
                            Iterator<String> it = person.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                JSONObject value = person.getJSONObject(key);
                                VerTexBean gson = new VerTexBean();
                                gson.setX(value.getDouble("X"));
                                gson.setY(value.getDouble("Y"));
                                // Parses the number after "VerTex"; for "VerTex12" split gives ""
                                // and "12", so the point is stored under 12.
                                int temp = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(temp, gson);
                                LogUtils.e("=value===" + temp + "====" + value);
                            }
                        } catch (JSONException e) {
                            // Reached only on JSONException; the map then holds the points read
                            // before the failing key.
                            e.printStackTrace();
                        }
                    }

                    /**
                     * Overwrites VerTex with a new object built from VerTexList; VertexCnt is left
                     * as it was.
                     */
                    public void ListtoJson() {
                        JsonObject jsonObject = new JsonObject();
                        int i = 0;
                        // Copying into a TreeMap matters because HashMap gives no key order;
                        // without it VerTex0 would not be sure to be the lowest-numbered point.
                        for (VerTexBean person : new TreeMap<>(VerTexList).values()) {
                            jsonObject.add("VerTex" + i++, new JsonParser().parse(new Gson().toJson(person)).getAsJsonObject());
                        }
                        setVerTex(jsonObject);
                        LogUtils.e("===temp=" + jsonObject.toString());
                    }
                }

                /**
                 * Fourth and last wire slot, with the same members and conversion as the other
                 * three.
                 */
                public static class WireId3Bean {

                    private String Location;
                    private int DetectType;
                    private int LingerTime;
                    private int VertexCnt;
                    private JsonElement VerTex;
                    private MinAreaBean MinArea;
                    private int DetectMotion;
                    /**
                     * Nullable; an absent RuleType stays null instead of 0.
                     */
                    private Integer RuleType;
                    /**
                     * Transient, so Gson neither reads nor writes it; JsontoList builds it from
                     * VerTex.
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

                    public int getDetectType() {
                        return DetectType;
                    }

                    public void setDetectType(int DetectType) {
                        this.DetectType = DetectType;
                    }

                    public int getLingerTime() {
                        return LingerTime;
                    }

                    public void setLingerTime(int LingerTime) {
                        this.LingerTime = LingerTime;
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

                    public MinAreaBean getMinArea() {
                        return MinArea;
                    }

                    public void setMinArea(MinAreaBean MinArea) {
                        this.MinArea = MinArea;
                    }

                    public int getDetectMotion() {
                        return DetectMotion;
                    }

                    public void setDetectMotion(int DetectMotion) {
                        this.DetectMotion = DetectMotion;
                    }

                    public Map<Integer, VerTexBean> getVerTexList() {
                        return VerTexList;
                    }

                    public void setVerTexList(Map<Integer, VerTexBean> verTexList) {
                        VerTexList = verTexList;
                    }

                    /**
                     * Same rebuild as the other slots: the map is emptied, then filled from each
                     * "VerTexN" entry of VerTex. A null or non-object VerTex leaves it empty.
                     */
                    public void JsontoList() {
                        VerTexList = new HashMap<>();
                        JsonObject jsonObject=null;
                        if(getVerTex()!=null&&getVerTex().isJsonObject()){
                            jsonObject=getVerTex().getAsJsonObject();
                        }
                        if (jsonObject==null)return;
                        try {
                            JSONObject person = new JSONObject(jsonObject.toString());
                            Iterator<String> it = person.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                // getJSONObject throws JSONException when the value is not an
                                // object, which ends the loop in the catch below.
                                JSONObject value = person.getJSONObject(key);
                                VerTexBean gson = new VerTexBean();
                                gson.setX(value.getDouble("X"));
                                gson.setY(value.getDouble("Y"));
                                // The number after "VerTex" becomes the map key; a key whose
                                // number repeats another's replaces that earlier point.
                                int temp = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(temp, gson);
                                LogUtils.e("=value===" + temp + "====" + value);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * Serializes the map back into VerTex as consecutive VerTex0, VerTex1 and so
                     * on, ordered by key; a null VerTexList throws NullPointerException when the
                     * TreeMap is built.
                     */
                    public void ListtoJson() {
                        JsonObject jsonObject = new JsonObject();
                        int i = 0;
                        // For keys 5 and 2, the point under 2 becomes VerTex0 and the point under
                        // 5 becomes VerTex1.
                        for (VerTexBean person : new TreeMap<>(VerTexList).values()) {
                            jsonObject.add("VerTex" + i++, new JsonParser().parse(new Gson().toJson(person)).getAsJsonObject());
                        }
                        // Any earlier VerTex, whatever its shape, is dropped in favor of the new
                        // object.
                        setVerTex(jsonObject);
                        LogUtils.e("===temp=" + jsonObject.toString());
                    }
                }
            }
        }
    }

    /**
     * Area pair of a slot: two plain ints with no check that Area lies within TotalArea; keys
     * absent from parsed JSON leave 0.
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
     * One vertex as two doubles. Under Gson's default naming it serializes with keys "X" and "Y",
     * the same keys JsontoList reads, so renaming a field breaks the round trip between ListtoJson
     * and JsontoList.
     */
    public static class VerTexBean {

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
