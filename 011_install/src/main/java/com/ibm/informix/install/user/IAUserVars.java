/*
 * Maps role names to role indexes, and each index to the five installer variable names that the
 * user actions read and write for that role. The index from GetUserType is the one
 * GetUserVariables expects: DBSA_USER 0, DBSSO_USER 1, AAO_USER 2, USER 3, JSON_USER 4.
 */
package com.ibm.informix.install.user;

public class IAUserVars {
    public IAUserVars() {
    }

    /**
     * Any unmatched string, including an empty one, returns 0, the same as DBSA_USER. A null
     * argument throws NullPointerException from equals.
     */
    public static int GetUserType(String type) {
        int iUserType = 0;
        if ( type.equals("DBSA_USER")) {
            iUserType = 0;
        } else if ( type.equals("DBSSO_USER")) {
            iUserType = 1;
        } else if ( type.equals("AAO_USER")) {
            iUserType = 2;
        } else if ( type.equals("USER")) {
            iUserType = 3;
        } else if ( type.equals("JSON_USER")) {
            iUserType = 4;
        }
        return iUserType;
    }
    
    /**
     * Slots 0 to 2 are $-wrapped so that substitute resolves group, user and password. Slots 3 and
     * 4 are bare so they can be set directly, and callers add $ to read them. Every call builds
     * new arrays.
     */
    public static String[] GetUserVariables(int iType) {
        String[] dbsa = { 
            "$DBSA_GROUP$",
            "$IAD_USERNAME$",
            "$IAD_PASSWORD$",
            "IAD_USER_EXISTS",
            "IAD_GROUP_EXISTS"	
        };
        
        String[] dbsso = { 
            "$DBSSO_GROUP$",
            "$DBSSO_USER$",
            "$DBSSO_PASSWORD$",
            "DBSSO_USER_EXISTS",
            "DBSSO_GROUP_EXISTS"	
        };
        
        String[] aao = { 
            "$AAO_GROUP$",
            "$AAO_USER$",
            "$AAO_PASSWORD$",
            "AAO_USER_EXISTS",
            "AAO_GROUP_EXISTS"	
        };
        
        // The USERS role has only a group, so its user and password resolve through $NULL$.
        String[] users = { 
            "$USERS_GROUP$",
            "$NULL$",
            "$NULL$",
            "NULL_USER_EXISTS",
            "USERS_GROUP_EXISTS"	
        };
        
        String[] json = { 
            "$JSON_GROUP$",
            "$JSON_USER$",
            "$JSON_PASSWORD$",
            "JSON_USER_EXISTS",
            "JSON_GROUP_EXISTS"	
        };
        
        // Returned for any index outside 0 to 4, after a console message, so callers still get
        // five entries.
        String[] nul = {
       		"$NULL$",
          "$NULL$",
          "$NULL$",
          "NULL_USER_EXISTS",
          "NULL_GROUP_EXISTS"	
        };
        
        switch ( iType ) {
            case 0:
                nul = dbsa;
                break;
            case 1:
                nul = dbsso;
                break;
            case 2:
                nul = aao;
                break;
            case 3:
                nul = users;
                break;
            case 4:
                nul = json;
                break;
            default:
                System.out.println("Problem during user creation.");
                break;
        }
        return nul;
    }
}
