/*
 * Room description parsed from server JSON and passed between screens as a Parcelable. Parceling
 * writes the whole object as one JSON string and reads it back with fastjson. The parcel therefore
 * carries exactly what fastjson serializes: the getter properties and the public fields.
 */
package com.renvovik.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class LiveBean implements Parcelable {
    private String uid;
    private String avatar;
    private String city;
    private String userNiceName;
    private String stream;
    private int type;
    public String price;
    public String online_state;
    public String anchor_id;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), LiveBean.class);
        }

        @Override
        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Maps the JSON key user_nicename to this property, both when parsing replies and during the
     * parcel round trip.
     */
    @JSONField(name = "user_nicename")
    public String getUserNiceName() {
        return userNiceName;
    }

    @JSONField(name = "user_nicename")
    public void setUserNiceName(String userNiceName) {
        this.userNiceName = userNiceName;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    /**
     * Returns 0 when the key is absent, because the field is a primitive int.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
