/*
 * Stand-in for the product's native install library (libnativeAPI, reached through JNI by
 * com.ibm.informix.install.NativeAPI). Not the maker's code: written from the Java callers. It does the real
 * work where that is plain OS facts or files (CPU, memory, page size, free space, services file, onconfig,
 * sqlhosts and environment files, trace files, product names and versions) and answers success where the real
 * library drives an Informix server binary. The JNI prototypes come from the header javac -h writes.
 *
 * Settings (environment variables of the process):
 *   IAD_SERVICES_FILE  the services file read and written (default /etc/services)
 */
#ifndef NATIVEAPI_H
#define NATIVEAPI_H

#include <jni.h>
#include "com_ibm_informix_install_NativeAPI.h"

#define IAD_MAX_ENTRIES 512
#define IAD_MAX_PRODUCTS 16
#define IAD_NO_SUBINSTALLER (-945)

struct iad_entry {
    char key[128];
    char value[1024];
};

struct iad_connection {
    char name[128];
    char protocol[16];
    char host[256];
    char service[128];
};

/* The install session; its address is the "mem" handle the Java side passes back. */
struct iad_session {
    int mode;                       /* 0 install, 1 uninstall */
    int product;
    char product_name[256];
    char product_version[64];
    char units[8];                  /* disk and memory units: MB */
    char install_dir[1024];
    int install_type;
    int private_mode;
    int nosql;
    int properties[32];
    int user_properties[8][8];
    int subinstaller[IAD_MAX_PRODUCTS];
    int n_config;
    struct iad_entry config[IAD_MAX_ENTRIES];   /* onconfig parameters */
    int n_auto;
    struct iad_entry autoconfig[64];            /* auto-configuration settings by number */
    int n_env;
    struct iad_entry env[64];
    int n_conn;
    struct iad_connection conn[32];
    int n_spaces;
    struct iad_entry spaces[64];                /* name -> "path size offset" */
    int server_num;
    int deployed;                   /* its onconfig written (deployInstallation) */
};

extern struct iad_session iad;

/* error.c / trace.c */
void iad_set_error(int code, const char *text);
void iad_trace(int level, const char *fmt, ...);

/* system.c: bytes in one unit of the session (iadSetDiskMemUnits), free bytes of a path's file system */
long long unit_bytes(void);
long long iad_free_bytes(const char *path);

/* server.c: the SERVERNUMs the onconfig files of $INFORMIXDIR/etc hold (but onconfig.<except>) */
void iad_server_numbers(char used[256], const char *except);

/* products.c: 1 when dir holds an installation of the product (one of its CR files) */
int iad_installed(int product, const char *dir);

/* helpers (files.c) */
const char *iad_env(const char *name);
int iad_set_entry(struct iad_entry *table, int *count, int max, const char *key, const char *value);
int iad_set_config(const char *key, const char *value);
const char *iad_get_entry(struct iad_entry *table, int count, const char *key);
char *jstr(JNIEnv *env, jstring s, char *buf, size_t size);
jstring mkstr(JNIEnv *env, const char *s);

#endif
