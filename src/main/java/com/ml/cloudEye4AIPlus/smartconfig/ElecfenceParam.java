/*
 * Models a detection-region setting nested as one device, one channel and up to four wire rules of
 * identical shape. With Gson's default field naming, each field matches a JSON key of the same
 * spelling. Each wire rule holds its vertices twice: VerTex keeps the raw JSON object with keys
 * VerTex0, VerTex1 and so on, and the transient VerTexList maps the same vertices by integer
 * index. JsontoList fills the map from the JSON and ListtoJson rebuilds the JSON from the map.
 * Points are therefore edited between those two calls, and the JSON is current only after the
 * second.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of the tree. DetectRegion is null until set or filled from JSON, and every nested object
 * field below it starts as null in the same way, so a walk down to a wire rule meets a null at any
 * level that was absent.
 */
public class ElecfenceParam {


    private DetectRegionBean DetectRegion;

    public DetectRegionBean getDetectRegion() {
        return DetectRegion;
    }

    public void setDetectRegion(DetectRegionBean DetectRegion) {
        this.DetectRegion = DetectRegion;
    }

    /**
     * Holds only the Device0 level; no other device entry has a field here.
     */
    public static class DetectRegionBean {

        /**
         * Null here means the whole channel tree below is absent.
         */
        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0) {
            this.Device0 = Device0;
        }

        /**
         * Holds only Channel0 of the device.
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
             * One channel, with three int settings and four wire-rule slots that stay null when
             * unset. The four slot classes are separate types with identical fields and methods,
             * and no shared base type links them, so each slot is read and converted through its
             * own class.
             */
            public static class Channel0Bean {
                /**
                 * Primitive, so an absent key reads as 0.
                 */
                private int Enable;
                private int DetectIntervalMSec;
                private int Number;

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
                 * One wire rule. RuleType is boxed and can be null, while the other numeric
                 * settings are primitive and default to 0. MinArea and VerTex are null until set.
                 */
                public static class WireId0Bean {
                    private Integer RuleType;
                    private String Location;
                    private int DetectType;
                    private int ObjectType;
                    private int LingerTime;
                    private int VertexCnt;
                    /**
                     * Points to the shared MinAreaBean type declared at the top level of
                     * ElecfenceParam.
                     */
                    private MinAreaBean MinArea;
                    /**
                     * Raw vertex JSON held as a Gson tree. Because it is a generic JsonElement,
                     * any JSON shape is accepted, but JsontoList turns only a JSON object into
                     * vertices.
                     */
                    private JsonElement VerTex;
                    /**
                     * Index-keyed view of the vertices. Being transient, it is skipped by Gson in
                     * both directions, so it is null after deserialization until JsontoList or
                     * setVerTexList runs. Edits made to it reach the JSON only through ListtoJson.
                     */
                    private transient Map<Integer,VerTexBean> VerTexList;

                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer RuleType) {
                        this.RuleType = RuleType;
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

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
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
                     * Rebuilds VerTexList from VerTex. Each key has to read VerTex followed by an
                     * integer, and each value has to be an object with numeric X and Y.
                     */
                    public void JsontoList(){
                        try {
                            // The map is replaced before any check, so a null or non-object VerTex
                            // leaves an empty map rather than null or the previous contents.
                            VerTexList = new HashMap<>();
                            JsonObject obj = null;
                            // isJsonObject is false for JSON null, arrays and primitives, so each
                            // of these leaves the map empty.
                            if(getVerTex()!=null && getVerTex().isJsonObject()){
                                obj = getVerTex().getAsJsonObject();
                            }
                            if(obj == null){
                                return;
                            }
                            // The Gson object is turned into text and reparsed as an org.json
                            // object so that its keys() and typed getters can be used. The
                            // reparsed object is a separate copy, so VerTex itself is not changed.
                            JSONObject gson = new JSONObject(obj.toString());
                            // The order of these keys does not matter here, because each vertex is
                            // stored under the index parsed from its key, not by its position.
                            Iterator keys = gson.keys();

                            while (keys.hasNext()){
                                // The raw Iterator yields Object, so each key is cast to String.
                                String key = (String) keys.next();
                                // getJSONObject and getDouble throw JSONException when the value
                                // is not an object, or when X or Y is missing or not numeric. The
                                // catch below then ends the loop, and any vertices already put
                                // stay in the map.
                                JSONObject verTex = gson.getJSONObject(key);
                                VerTexBean verTexBean = new VerTexBean();
                                verTexBean.setX(verTex.getDouble("X"));
                                verTexBean.setY(verTex.getDouble("Y"));
                                // Example: the key VerTex12 splits into an empty string and "12",
                                // so k is 12. A key without VerTex gives a one-element array, and
                                // index 1 throws ArrayIndexOutOfBoundsException. A non-numeric
                                // suffix throws NumberFormatException. Neither is a JSONException,
                                // so both leave the method.
                                int k = Integer.parseInt(key.split("VerTex")[1]);
                                // Keys that parse to the same number, such as VerTex1 and
                                // VerTex01, share one slot, and whichever is visited last wins.
                                VerTexList.put(k,verTexBean);
                            }
                        } catch (JSONException e) {
                            // A malformed vertex is only printed, and the method returns normally
                            // with whatever was added before the failure.
                            e.printStackTrace();
                        }
                    }

                    /**
                     * Writes VerTexList back into VerTex as a new JSON object. VerTexList must be
                     * non-null first, set by JsontoList or setVerTexList, since its size is read
                     * directly.
                     */
                    public void ListtoJson(){
                        JsonObject obj = new JsonObject();
                        // Indices 0 to size - 1 are looked up in turn. For a map {0: a, 1: b},
                        // this writes VerTex0 and then VerTex1.
                        for (int i=0;i<VerTexList.size();i++){
                            VerTexBean verTexBean = VerTexList.get(i);
                            // Skips a null value, whether the index has no entry or maps to null,
                            // so no empty vertex object is written.
                            if(verTexBean == null){
                                continue;
                            }
                            // Each bean goes through Gson to JSON text and back to a JsonObject
                            // tree. The result is an object whose X and Y keys come from
                            // VerTexBean's field names.
                            obj.add("VerTex"+i, new JsonParser().parse(new Gson().toJson(verTexBean)).getAsJsonObject());
                        }
                        // The new object replaces VerTex entirely, so any other keys the old JSON
                        // held are dropped. VertexCnt is not changed here.
                        setVerTex(obj);
                    }
                }

                /**
                 * Second wire-rule slot, with the same fields and vertex conversion as the first,
                 * working only on its own VerTex and VerTexList.
                 */
                public static class WireId1Bean {
                    private Integer RuleType;
                    private String Location;
                    private int DetectType;
                    private int ObjectType;
                    private int LingerTime;
                    private int VertexCnt;
                    private MinAreaBean MinArea;
                    private JsonElement VerTex;
                    private transient Map<Integer,VerTexBean> VerTexList;

                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer RuleType) {
                        this.RuleType = RuleType;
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

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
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
                     * Fills only this slot's map. Converting one slot leaves the other three
                     * untouched, so each slot that is present needs its own call.
                     */
                    public void JsontoList(){
                        try {
                            VerTexList = new HashMap<>();
                            JsonObject obj = null;
                            if(getVerTex()!=null && getVerTex().isJsonObject()){
                                obj = getVerTex().getAsJsonObject();
                            }
                            if(obj == null){
                                return;
                            }
                            JSONObject gson = new JSONObject(obj.toString());
                            Iterator keys = gson.keys();

                            while (keys.hasNext()){
                                String key = (String) keys.next();
                                JSONObject verTex = gson.getJSONObject(key);
                                VerTexBean verTexBean = new VerTexBean();
                                verTexBean.setX(verTex.getDouble("X"));
                                verTexBean.setY(verTex.getDouble("Y"));
                                // For VerTex0 the suffix is 0, so the first vertex lands under key
                                // 0, the index ListtoJson starts from.
                                int k = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(k,verTexBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    /**
                     * Overwrites this slot's VerTex. It reads the map's size at once, so the map
                     * has to be set before this call.
                     */
                    public void ListtoJson(){
                        JsonObject obj = new JsonObject();
                        for (int i=0;i<VerTexList.size();i++){
                            VerTexBean verTexBean = VerTexList.get(i);
                            if(verTexBean == null){
                                continue;
                            }
                            obj.add("VerTex"+i, new JsonParser().parse(new Gson().toJson(verTexBean)).getAsJsonObject());
                        }
                        setVerTex(obj);
                    }
                }

                /**
                 * Third wire-rule slot, with the same layout and conversion rules.
                 */
                public static class WireId2Bean {
                    private Integer RuleType;
                    private String Location;
                    private int DetectType;
                    private int ObjectType;
                    private int LingerTime;
                    private int VertexCnt;
                    private MinAreaBean MinArea;
                    private JsonElement VerTex;
                    /**
                     * Transient like the other slots' maps. Gson never writes it, so only VerTex
                     * reaches the JSON output.
                     */
                    private transient Map<Integer,VerTexBean> VerTexList;

                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer RuleType) {
                        this.RuleType = RuleType;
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

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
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

                    public void JsontoList(){
                        try {
                            VerTexList = new HashMap<>();
                            JsonObject obj = null;
                            if(getVerTex()!=null && getVerTex().isJsonObject()){
                                obj = getVerTex().getAsJsonObject();
                            }
                            if(obj == null){
                                return;
                            }
                            JSONObject gson = new JSONObject(obj.toString());
                            Iterator keys = gson.keys();

                            while (keys.hasNext()){
                                String key = (String) keys.next();
                                JSONObject verTex = gson.getJSONObject(key);
                                VerTexBean verTexBean = new VerTexBean();
                                verTexBean.setX(verTex.getDouble("X"));
                                verTexBean.setY(verTex.getDouble("Y"));
                                int k = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(k,verTexBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void ListtoJson(){
                        JsonObject obj = new JsonObject();
                        // A map filled by JsontoList from VerTex0, VerTex1 and VerTex2 has size 3,
                        // so indices 0, 1 and 2 are written back under the same names.
                        for (int i=0;i<VerTexList.size();i++){
                            VerTexBean verTexBean = VerTexList.get(i);
                            if(verTexBean == null){
                                continue;
                            }
                            obj.add("VerTex"+i, new JsonParser().parse(new Gson().toJson(verTexBean)).getAsJsonObject());
                        }
                        setVerTex(obj);
                    }
                }

                /**
                 * Fourth and last wire-rule slot the channel can hold; there is no field for a
                 * fifth.
                 */
                public static class WireId3Bean {
                    private Integer RuleType;
                    private String Location;
                    private int DetectType;
                    private int ObjectType;
                    private int LingerTime;
                    private int VertexCnt;
                    private MinAreaBean MinArea;
                    private JsonElement VerTex;
                    private transient Map<Integer,VerTexBean> VerTexList;

                    public Integer getRuleType() {
                        return RuleType;
                    }

                    public void setRuleType(Integer RuleType) {
                        this.RuleType = RuleType;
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

                    public int getObjectType() {
                        return ObjectType;
                    }

                    public void setObjectType(int ObjectType) {
                        this.ObjectType = ObjectType;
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

                    public void JsontoList(){
                        try {
                            VerTexList = new HashMap<>();
                            JsonObject obj = null;
                            if(getVerTex()!=null && getVerTex().isJsonObject()){
                                obj = getVerTex().getAsJsonObject();
                            }
                            if(obj == null){
                                return;
                            }
                            JSONObject gson = new JSONObject(obj.toString());
                            Iterator keys = gson.keys();

                            while (keys.hasNext()){
                                String key = (String) keys.next();
                                JSONObject verTex = gson.getJSONObject(key);
                                VerTexBean verTexBean = new VerTexBean();
                                verTexBean.setX(verTex.getDouble("X"));
                                verTexBean.setY(verTex.getDouble("Y"));
                                int k = Integer.parseInt(key.split("VerTex")[1]);
                                VerTexList.put(k,verTexBean);
                            }
                        } catch (JSONException e) {
                            // Errors are reported only through printStackTrace, so no
                            // JSONException reaches the caller.
                            e.printStackTrace();
                        }
                    }

                    public void ListtoJson(){
                        JsonObject obj = new JsonObject();
                        for (int i=0;i<VerTexList.size();i++){
                            VerTexBean verTexBean = VerTexList.get(i);
                            if(verTexBean == null){
                                continue;
                            }
                            // The key is VerTex plus the index, the same prefix JsontoList strips.
                            // A round trip from a map keyed 0 to n-1 therefore keeps the same
                            // indices.
                            obj.add("VerTex"+i, new JsonParser().parse(new Gson().toJson(verTexBean)).getAsJsonObject());
                        }
                        setVerTex(obj);
                    }
                }
            }
        }
    }

    /**
     * Two area values shared by all four slot types through their MinArea field. Both are
     * primitive and read as 0 when absent.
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
     * One vertex holding two double values, X and Y. JsontoList builds one from each JSON entry,
     * and ListtoJson serializes it back.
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
