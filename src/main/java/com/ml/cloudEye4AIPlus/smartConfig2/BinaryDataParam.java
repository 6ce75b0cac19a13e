/*
 * Generic holder that pairs an int Type and Ch with a payload of any type T; all three fields are
 * public and also have plain accessors.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

public class BinaryDataParam<T> {
    public int Type;
    public int Ch;
    public T Data;

    public int getType() {return Type;}

    public void setType(int Type) {this.Type = Type;}

    public int getCh() {return Ch;}

    public void setCh(int Ch) {this.Ch = Ch;}

    public T getData() {return Data;}

    public void setData(T Data) {this.Data = Data;}
}
