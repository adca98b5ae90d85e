package com.ibm.informix.install;

/**
 * This interface documents the constants that are available to Java code when
 * writing calls to the SPI framework retreiving user input.
 * 
 */
public interface NativeAPIConst {
    /* TRUE and FALSE constants used throughout */
    int IAD_FALSE = 0;
    /**
     * Every constant here is a plain int, and groups reuse the same small numbers. For example, 1
     * is IAD_TRUE, IAD_PRODID_BUNDLE, IAD_LOCAL and IAD_MODE_UNINSTALL, so a value from the wrong
     * group is not caught at compile time.
     */
    int IAD_TRUE  = 1;

    /* ----------------------------*/
    /* ProductID values            */
    /* ----------------------------    */
    int IAD_PRODID_BUNDLE = 1; /* Bundle */
    int IAD_PRODID_IDS    = 2; /* Informix Database Server */
    int IAD_PRODID_CSDK   = 3; /* Informix Client SDK */
    int IAD_PRODID_CONN   = 4; /* Informix Connect */
    int IAD_PRODID_GLS    = 5; /* Informix GLS */
    int IAD_PRODID_PSM    = 6; /* Informix Performance Services Monitor */
    int IAD_PRODID_JDBC   = 7; /* Informix JDBC Driver */
    int IAD_PRODID_IWA    = 8; /* IBM Informix Web Administrator */
    /**
     * MAX is one past the last product id (IWA = 8). Valid ids are 1 to 8.
     */
    int IAD_PRODID_MAX    = 9; /* Future Use */
    
    /* ----------------------------------------------------------------*/
    /* InstallMethod - Values for iadSetInstallMethod()                */
    /* ----------------------------------------------------------------*/
    int IAD_METHOD_DFT = 0; /* The same as METHOD_NUM for now */
    /**
     * DFT is its own value, 0, not an alias of NUM. A check for IAD_METHOD_NUM alone does not
     * match a caller that passed the default.
     */
    int IAD_METHOD_NUM = 1; /* Installing by product-id */
    int IAD_METHOD_PCT = 2; /* Installing by process control template */

    /* ----------------------------------------------------------------*/
    /* Regional Settings - Possible values for iadRegional()            */
    /* ----------------------------------------------------------------*/
    int IAD_REG_DEFAULT = 0; /* Default */
    int IAD_REG_32  = 1; /* Maybe Unimplemented */
    int IAD_REG_64  = 2; /* Maybe Unimplemented */

    /* ----------------------------------------------------------------*/
    /* Method of retrieving media - Possible values for iadGetMedia()     */
    /* ----------------------------------------------------------------*/
    int IAD_FILE    = 0; /* Installing files from local disk */
    int IAD_LOCAL   = 1; /* Installing from a local network server */
    int IAD_REMOTE  = 2; /* Installing from a remote network server */

    /* ----------------------------------------------------------------*/
    /* Operating Mode - Value for mode                                */
    /* ----------------------------------------------------------------*/
    int IAD_MODE_INSTALL  = 0x000; /*  This is the default */
    /**
     * Mode values are single bits that can be OR'd together. INSTALL is 0, so it means that no
     * other mode bit is set and cannot be tested with a bit mask.
     */
    int IAD_MODE_UNINSTALL= 0x001;
    int IAD_MODE_PRIVATE  = 0x002;
    int IAD_MODE_MAINTAIN = 0x004; /*  A plug-in to SPI will maintain the components of the group. Currently
                                        only the IBM Informix Database Server will be allowed to use this. */
    int IAD_MODE_NOSQL    = 0x008; /* Engine install that should not handle SQL operations */

    /* ----------------------------------------------------------------*/
    /* Component setup values - Used for Product Maintain action           */
    /* ----------------------------------------------------------------*/
    //  These are for iadAddComponent
    int IAD_TYPE_TYPICAL = 1;
    int IAD_TYPE_CUSTOM  = 2;

    /* ----------------------------------------------------------------*/
    /* ServerStatus - Values for iadEngineGetStatus()                    */
    /* ----------------------------------------------------------------*/
    int IAD_SERVER_STATUS_CONFIG = 0; /*      Initial State. */
    int IAD_SERVER_STATUS_DEPLOYED = 1; /*      Onconfig exists and perusqls work on engine. */
    int IAD_SERVER_STATUS_ONLINE = 2; /*    Initialization has been performed. */

    /* ----------------------------------------------------------------*/
    /* GenConfig - Values for iadGetGenConfig()                        */
    /* This can tell whether engine config has been completed.            */
    /* ----------------------------------------------------------------*/
    int IAD_GENCONFIG_INIT = 0;
    int IAD_GENCONFIG_CALCULATING = 1;
    int IAD_GENCONFIG_COMPLETE = 2;
    int IAD_GENCONFIG_DEFAULT = 3;

    /* ----------------------------------------------------------------*/
    /* Installation Path - Possible values for iadGetInstallPath()        */
    /* ----------------------------------------------------------------*/
    int IAD_INSTANCE_NAME_BASE   = 0; //  -- Returns only the base name of the instance
    int IAD_CIA_NAME             = 1; //  -- Returns the company name
    int IAD_CIA_FULLNAME         = 2; //  -- Returns the full company name (Informix Dynamic Server, etc.)
    int IAD_INFOCENTER_URL       = 3; 
    int IAD_INFOCENTER_NAME      = 4; 
    int IAD_COPYRIGHT_FIRST_YEAR = 5;
    int IAD_BUILD_DATE           = 6;
    int IAD_BUILD_TIME           = 7;

    /* ----------------------------------------------------------------*/
    /* Server Types - Values for iadMonGetServerTypes()                */
    /* ----------------------------------------------------------------*/
    int IAD_SERVER_OLTP  = 0;
    int IAD_SERVER_DSS   = 1;
    int IAD_SERVER_MIXED = 2;

    /* --------------------------------------------*/
    /* Values for iadSetSettingValue()            */
    /* --------------------------------------------*/
    int IAD_SET_MAXCPU           =  0;
    int IAD_SET_MAXMEM           =  1;
    int IAD_SET_MAXDISK          =  2;
    int IAD_SET_MAXCPU_PCT       =  3;
    int IAD_SET_MAXMEM_PCT       =  4;
    int IAD_SET_MAXDISK_PCT      =  5;
    int IAD_SET_MIRROR_ALL       =  6;
    int IAD_SET_MIRROR_CRITICAL  =  7;
    int IAD_SET_SBSPACE_ENABLED  =  8;
    int IAD_SET_SBSPACE_LOGOPT   =  9;
    int IAD_SET_RTOPOLICY        = 10;
    int IAD_SET_INSTANCEPATH     = 11;
    int IAD_SET_MIRRORPATH       = 12;
    int IAD_SET_MAXUSERS         = 13;
    int IAD_SET_MAXDSUSERS       = 14;
    int IAD_SET_SERVERTYPE       = 15;
    int IAD_SET_SERVERNUM        = 16;
    int IAD_SET_TXNSUPPORT       = 17;
    int IAD_SET_ROOTPATH         = 18;
    int IAD_SET_LLOGPATH         = 19;
    int IAD_SET_PLOGPATH         = 20;
    int IAD_SET_DATAPATH         = 21;
    int IAD_SET_SLOBPATH         = 22;
    int IAD_SET_TEMPPATH         = 23;
    /**
     * FINALELEMENT is 49, while the highest setting defined is 23 (TEMPPATH). Values 24 to 48 are
     * unassigned, so new settings fit below 49 without moving the end marker.
     */
    int IAD_SET_FINALELEMENT     = 49;

    /* --------------------------------------------*/
    /* Values for iadSetHomeDbs()                */
    /* --------------------------------------------*/
    int IAD_ROOTDBS = 0;
    int IAD_PLOGDBS = 1;
    int IAD_LLOGDBS = 2;
    int IAD_DATADBS = 3;
    int IAD_SLOBDBS = 4;
    int IAD_TEMPDBS = 5;

    /* --------------------------------------------------*/
    /* Values for iadGetEngineAutoValueDbSizes()        */
    /*                 iadGetEngineAutoValueMem()        */
    /*                 iadGetEngineAutoValueNumbers()    */
    /*                 iadGetEngineAutoValuePaths()        */
    /* --------------------------------------------------*/
    int IAD_AUTO_BUFFERSIZE        = 0;
    int IAD_AUTO_SHMVIRTSIZE    = 1;
    int IAD_AUTO_SHMADD            = 2;
    int IAD_AUTO_VPMEMCACHE        = 3;
    int IAD_AUTO_TOTALMEMORY    = 4;
    int IAD_AUTO_CLEANERS        = 5;
    int IAD_AUTO_LOCKS            = 6;
    int IAD_AUTO_LISTENTHREADS    = 7;
    int IAD_AUTO_LRUS            = 8;

    /**
     * Auto values come in three bands: 0 to 8 for memory and threads, 19 to 32 for sizes and
     * counts, and 50 to 55 for paths. Values 9 to 18 and 33 to 49 are unassigned.
     */
    int IAD_AUTO_TOTAL_DISK_SIZE= 19;
    int IAD_AUTO_ROOTDBS_SIZE   = 20;
    int IAD_AUTO_PLOGDBS_SIZE = 21;
    int IAD_AUTO_PLOG_SIZE    = 22;
    int IAD_AUTO_LLOGDBS_SIZE = 23;
    int IAD_AUTO_LLOGS_NUM    = 24;
    int IAD_AUTO_LLOGS_SIZE   = 25;
    int IAD_AUTO_DATADBS_SIZE = 26;
    int IAD_AUTO_DATADBS_NUM   = 27;
    int IAD_AUTO_SBSPACE_SIZE = 28;
    int IAD_AUTO_SBSPACE_NUM   = 29;
    int IAD_AUTO_TEMPDBS_SIZE = 30;
    int IAD_AUTO_TEMPDBS_NUM   = 31;
    int IAD_AUTO_NUMCPUS       = 32;

    /**
     * Path entries start at 50, so a new size or count entry must stay below 50 to avoid colliding
     * with them.
     */
    int IAD_AUTO_ROOTDBS_PATH = 50;
    int IAD_AUTO_LLOGDBS_PATH = 51;
    int IAD_AUTO_PLOGDBS_PATH = 52;
    int IAD_AUTO_DATADBS_PATH = 53;
    int IAD_AUTO_SLOBDBS_PATH = 54;
    int IAD_AUTO_TEMPDBS_PATH = 55;


    /* --------------------------------------------*/
    /* Values for iadEngineSpaceAddElement()    */
    /* --------------------------------------------*/
    int IAD_DBSPACE      = 100;
    /**
     * Space kinds run 100 to 104, above every IAD_AUTO value (at most 55).
     */
    int IAD_TEMPDBSPACE  = 101;
    int IAD_SBSPACE      = 102;
    int IAD_TEMPSBSPACE  = 103;
    int IAD_BLOBSPACE    = 104;

    /**
     * The on and off values here match IAD_FALSE (0) and IAD_TRUE (1).
     */
    int IAD_MIRROR_OFF  = 0;
    int IAD_MIRROR_ON   = 1;

    int IAD_TEMPSPACE_OFF  = 0;
    int IAD_TEMPSPACE_ON   = 1;

    int IAD_PHYSLOG    = 0;
    int IAD_LOGICALLOG = 1;


    /* --------------------------------------------*/
    /* Values for iadGetWindowsNTPrivilege()        */
    /* --------------------------------------------*/
    int IAD_P_RUNAS_INFORMIX          = 0;
    int IAD_P_CHANGE_USER_CRED          = 1;
    int IAD_P_RUNAS_LOCAL               = 2;
    int IAD_P_ENABLE_ROLESEP            = 3;  //  --  If ENABLED, disable enforcing role separation
    int IAD_P_USER_IS_ADMIN             = 4;
    int IAD_P_USER_IS_DOMAIN_ADMIN      = 5;
    int IAD_P_COMPUTER_IS_DOMAIN        = 6;
    int IAD_P_COMPUTER_ON_DOMAIN        = 7;

    int IAD_P_FIRST           = 0;
    /**
     * Privileges run from IAD_P_FIRST (0) to IAD_P_LAST (7). Only 0 through 3, RUNAS_INFORMIX to
     * ENABLE_ROLESEP, lie inside the settable range. Adding a privilege means keeping settable
     * ones at or below LAST_SETABLE and moving LAST to the new highest index.
     */
    int IAD_P_LAST_SETABLE    = 3;
    int IAD_P_LAST            = 7;

    /* ------------------------------------------------------------------*/
    /* Values for iadWntGetAvailableUserName() iadWntGetAvailableGroupName()*/
    /* To be used as flag options.                                        */
    /* ------------------------------------------------------------------*/
    int IAD_P_GROUP_EXISTS   = 0;
    int IAD_P_USER_EXISTS    = 1;
    int IAD_P_DOMAIN_GROUP_EXISTS  = 2;
    int IAD_P_DOMAIN_USER_EXISTS   = 3;

    /* ----------------------------------------------------------------*/
    /* UserTypes - Possible values for iadNTGetEffectiveGroupAndUser()*/
    /* ----------------------------------------------------------------*/
    int IAD_USERTYPE_DBSA             = 0;    //  --  default DBSA user
    int IAD_USERTYPE_DBSO             = 1;    //  --  default DBSO user or formerly created user
    int IAD_USERTYPE_AAOG             = 2;    //  --  default AAO group
    int IAD_USERTYPE_USER             = 3;
    int IAD_USERTYPE_JSON             = 4;    //  --  *Not* an OS group/user.

    /**
     * LAST equals IAD_USERTYPE_JSON (4), the highest user type. It must move whenever a type is
     * added after JSON.
     */
    int IAD_USERTYPE_LAST             = 4;


    /* --------------------------------------------*/
    /* Values for iadDebugSetMode()                */
    /* --------------------------------------------*/

    /* Set timestamp for a log message */
    int HT_MODE_TIME         = 0x0001;  /* Default.  Prefix message with current time       */
    int HT_MODE_MTIME        = 0x0002;  /* Prefix message with current time in microseconds */
    int HT_MODE_HEADER       = 0x0004;  /* Format: Date|Component|Level|Text                */
    int HT_MODE_INDENT       = 0x0008;  /* Prefix each lines with spaces based on indent    */
    int HT_MODE_MICRO        = 0x0010;
    int HT_MODE_COMPONENT    = 0x0020;
    int HT_MODE_TRACEPID     = 0x0040;  /* Trace the pid */
    int HT_MODE_STDOUT_DUP   = 0x0080;  /* Duplicate the unformatted log message to stdout before formatting it */
    /**
     * ALL_VALID is the OR of the eight mode bits 0x01 through 0x80, so 0xFF. A new mode flag at
     * 0x100 or above falls outside this mask unless the mask is widened with it.
     */
    int HT_MODE_ALL_VALID    = 0x00FF;
                                
    /* --------------------------------------------*/
    /* Values for iadDebugLog()                    */
    /*    Given priorities as the 'level' argument  */
    /* --------------------------------------------*/
    int HT_DEBUG0  = 0x0000;
    /**
     * Debug levels are plain counts from 0 to 9, not bit flags like the HT_MODE values. They must
     * not be OR'd together.
     */
    int HT_DEBUG1  = 0x0001;
    int HT_DEBUG2  = 0x0002;
    int HT_DEBUG3  = 0x0003;
    int HT_DEBUG4  = 0x0004;
    int HT_DEBUG5  = 0x0005;
    int HT_DEBUG6  = 0x0006;
    int HT_DEBUG7  = 0x0007;
    int HT_DEBUG8  = 0x0008;
    int HT_DEBUG9  = 0x0009;
                      
    /* -----------------------------------------------*/
    /* File descriptor (file handles) for iadDebugLog */
    /*    Passed as the src argument in iadDebugLog   */
    /* -----------------------------------------------*/
    int HT_FD_LOG  = 0x0001;
    /**
     * The two log handles are distinct bits, 0x1 and 0x2.
     */
    int HT_FD_DBG  = 0x0002;
}
