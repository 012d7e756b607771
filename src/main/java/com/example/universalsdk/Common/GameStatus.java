/*
 * Plain mutable holder of app, package, role, server and SDK version strings; the role and server
 * fields start as empty strings.
 */
package com.example.universalsdk.Common;

public class GameStatus {
    public String app_id;
    public String package_id;
    public String role_id = "";
    public String role_name = "";
    public String server_id = "";
    public String server_name = "";
    public String sdk_version="3.8.0";
}
