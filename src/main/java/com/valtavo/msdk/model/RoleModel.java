/*
 * Holds a role's server id and name, role id and name, role level, VIP level and remainder, all as
 * strings, and can travel in a Parcel. writeToParcel writes the seven strings in declaration
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order. Each
 * getter passes its value through retString, while toString prints the raw fields.
 */
package com.valtavo.msdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleModel extends BaseModel implements Parcelable {

    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    /**
     * Levels and remainder are held as strings, not numbers; nothing here checks that they hold
     * digits.
     */
    private String rolelevel;
    private String viplevel;
    private String remainder;

    public RoleModel(){

    }

    /**
     * Sets all seven fields, whereas the no-arg constructor leaves every one null for the setters
     * to fill.
     */
    public RoleModel(String serverid, String servername, String roleid, String rolename, String rolelevel, String viplevel, String remainder) {
        this.serverid = serverid;
        this.servername = servername;
        this.roleid = roleid;
        this.rolename = rolename;
        this.rolelevel = rolelevel;
        this.viplevel = viplevel;
        this.remainder = remainder;
    }

    /**
     * Since every field is a String, a read order that drifts from writeToParcel raises no error.
     * Swapping the first two reads, say, would silently put the server name into serverid and the
     * server id into servername.
     */
    protected RoleModel(Parcel in) {
        serverid = in.readString();
        servername = in.readString();
        roleid = in.readString();
        rolename = in.readString();
        rolelevel = in.readString();
        viplevel = in.readString();
        remainder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverid);
        dest.writeString(servername);
        dest.writeString(roleid);
        dest.writeString(rolename);
        dest.writeString(rolelevel);
        dest.writeString(viplevel);
        dest.writeString(remainder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoleModel> CREATOR = new Creator<RoleModel>() {
        @Override
        public RoleModel createFromParcel(Parcel in) {
            return new RoleModel(in);
        }

        @Override
        public RoleModel[] newArray(int size) {
            return new RoleModel[size];
        }
    };

    public String getServerid() {
        return retString(serverid);
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return retString(servername);
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return retString(roleid);
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return retString(rolename);
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return retString(rolelevel);
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getViplevel() {
        return retString(viplevel);
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public String getRemainder() {
        return retString(remainder);
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a value never set prints as null here even though its
        // getter routes through retString.
        return "RoleModel [serverid=" + serverid + ", servername="
                + servername + ", roleid=" + roleid + ", rolename=" + rolename
                + ", rolelevel=" + rolelevel + ", viplevel=" + viplevel
                + ", remainder=" + remainder + "]";
    }
}
