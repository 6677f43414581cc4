/*
 * Keeps one password in two forms, plain text and encoded bytes, and keeps them in step: setting
 * either form recomputes the other through encode or decode. Each switch on gEncoding has only a
 * default branch, so every encoding value is handled as Base64. The one-argument constructor takes
 * the encoding from the system property "ecross.password.encrypt", falling back to
 * PASSWORD_BASE64.
 */
package k4m.eCross.utils;

/**
 * <p>Title: Password </p>
 * <p>Description:  This class is for password encoding. so far only for BASE64.</p>
 */

public class Password {
    public final static int PASSWORD_BASE64 = 1;

    String gStrPasswd; // plain password
    byte[] gPasswd;    // encoded password
    int gEncoding = 0;       // encoding type

    byte[] gKey;

    public Password(String password) {
        // Integer.parseInt throws NumberFormatException if the property is set to a non-numeric
        // value, so construction fails instead of falling back.
        this(password, Integer.parseInt(System.getProperty("ecross.password.encrypt", Integer.toString(PASSWORD_BASE64))) );
    }

    public Password(String password, int encoding) {
        gStrPasswd = password;
        gEncoding = encoding;

        encode(gStrPasswd);
    }

    protected void encode(String passWord){
        if(passWord==null || passWord.length()==0) gPasswd = null;
        switch(gEncoding){
            default:
                // default is BASE64
                String encoded = Base64.encode(passWord);
                // On a null or empty encoded result this returns early, leaving gPasswd as it was
                // before this call.
                if(encoded==null || encoded.length()==0) return;
                // getBytes uses the platform default charset, as does the String constructor in
                // getPasswd.
                gPasswd = encoded.getBytes();
                break;
        }
    }

    protected void decode(String encryptedPasswd){
        // Empty or null input clears both forms: getClearPasswd then returns "" and getPasswd
        // returns "".
        if(encryptedPasswd==null || encryptedPasswd.length()==0) {
            gStrPasswd = "";
            gPasswd = null;
            return;
        }
        switch(gEncoding){
            default:
                // default is BASE64
                gStrPasswd = Base64.decode(encryptedPasswd);
                // The given text becomes the stored encoded form as-is; only the clear form is
                // derived.
                gPasswd = encryptedPasswd.getBytes();
                break;
        }
    }

    public String getClearPasswd(){
        return gStrPasswd;
    }
    public String getPasswd(){
        // A null encoded form is reported as an empty string, never as null.
        if(gPasswd==null) return "";
        return new String(gPasswd);
    }

    public void setPasswd(String encryptedPasswd){
        decode(encryptedPasswd);
    }

    public void setClearPasswd(String clearPasswd){
        gStrPasswd = clearPasswd;
        encode(gStrPasswd);
    }



    // test routine
    public static void main(String[] args){
        Password password = new Password("Alice");

        System.err.println(password.getClearPasswd()+ ":" + password.getPasswd() );

        password.setClearPasswd("GildongHong");

        System.err.println(password.getClearPasswd()+ ":" + password.getPasswd() );
    }
}
