/*
 * Stand-in of libnativeAPI (see nativeapi.h): helpers, environment, onconfig, sqlhosts and the environment file.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include "nativeapi.h"

char *jstr(JNIEnv *env, jstring s, char *buf, size_t size)
{
    buf[0] = '\0';
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(buf, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return buf;
}

jstring mkstr(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s == NULL ? "" : s);
}

int iad_set_entry(struct iad_entry *table, int *count, int max, const char *key, const char *value)
{
    int i;
    for (i = 0; i < *count; i++)
        if (strcmp(table[i].key, key) == 0)
            break;
    if (i == *count) {
        if (*count >= max)
            return -1;
        (*count)++;
        snprintf(table[i].key, sizeof table[i].key, "%s", key);
    }
    snprintf(table[i].value, sizeof table[i].value, "%s", value);
    return 0;
}

const char *iad_get_entry(struct iad_entry *table, int count, const char *key)
{
    int i;
    for (i = 0; i < count; i++)
        if (strcmp(table[i].key, key) == 0)
            return table[i].value;
    return NULL;
}

/* A variable of the session's environment (iadSetEnvironment), else of the process. */
const char *iad_env(const char *name)
{
    const char *v = iad_get_entry(iad.env, iad.n_env, name);
    return v != NULL ? v : getenv(name);
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetEnvironment
  (JNIEnv *env, jobject self, jlong mem, jstring name, jstring value)
{
    char n[128], v[1024];
    jstr(env, name, n, sizeof n);
    jstr(env, value, v, sizeof v);
    if (n[0] == '\0')
        return -1;
    return iad_set_entry(iad.env, &iad.n_env, 64, n, v);
}

/* Writes the environment of the instance to $INFORMIXDIR/$INFORMIXSERVER.ksh. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadWriteEnv
  (JNIEnv *env, jobject self, jlong mem)
{
    char path[2048];
    const char *dir = iad_env("INFORMIXDIR"), *server = iad_env("INFORMIXSERVER");
    FILE *f;
    int i;
    if (dir == NULL || server == NULL) {
        iad_set_error(-1, "INFORMIXDIR and INFORMIXSERVER must be set to write the environment file.");
        return -1;
    }
    snprintf(path, sizeof path, "%s/%s.ksh", dir, server);
    if ((f = fopen(path, "w")) == NULL) {
        iad_set_error(-1, "Cannot write the environment file.");
        return -1;
    }
    for (i = 0; i < iad.n_env; i++)
        fprintf(f, "%s=%s\nexport %s\n", iad.env[i].key, iad.env[i].value, iad.env[i].key);
    fclose(f);
    iad_trace(2, "Environment written to %s", path);
    return 0;
}

/* The key of an onconfig parameter: BUFFERPOOL stands once for each page size and VPCLASS for each class (its
 * value's first field). */
static void config_key(const char *key, const char *value, char *out, size_t size)
{
    if (strcmp(key, "BUFFERPOOL") == 0 || strcmp(key, "VPCLASS") == 0)
        snprintf(out, size, "%s %.*s", key, (int) strcspn(value, ","), value);
    else
        snprintf(out, size, "%s", key);
}

/* Reads an onconfig file (KEY value lines, # comments) into the session's configuration. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadReadConfig
  (JNIEnv *env, jobject self, jlong mem, jstring file)
{
    char path[2048], line[2048], key[128], value[1024];
    FILE *f = fopen(jstr(env, file, path, sizeof path), "r");
    if (f == NULL) {
        iad_set_error(-1, "Cannot read the configuration file.");
        return -1;
    }
    while (fgets(line, sizeof line, f) != NULL) {
        char *p = line, *hash = strchr(line, '#');
        if (hash != NULL)
            *hash = '\0';
        while (isspace((unsigned char) *p))
            p++;
        key[0] = value[0] = '\0';
        if (sscanf(p, "%127s %1023[^\n]", key, value) < 1)
            continue;
        for (p = value + strlen(value); p > value && isspace((unsigned char) p[-1]); p--)
            p[-1] = '\0';
        iad_set_config(key, value);
    }
    fclose(f);
    return 0;
}

/* Sets an onconfig parameter of the session. */
int iad_set_config(const char *key, const char *value)
{
    char k[128];
    config_key(key, value, k, sizeof k);
    return iad_set_entry(iad.config, &iad.n_config, IAD_MAX_ENTRIES, k, value);
}

/* Sets an onconfig parameter of the session (callers: key, value, file; an empty file is the session's). */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetConfig
  (JNIEnv *env, jobject self, jlong mem, jstring key, jstring value, jstring file)
{
    char k[128], v[1024];
    jstr(env, key, k, sizeof k);
    jstr(env, value, v, sizeof v);
    if (k[0] == '\0')
        return -1;
    return iad_set_config(k, v);
}

/* Keeps a connection for the sqlhosts file. The protocol code's bits: 64 or 128 SQLI (on), else DRDA (dr);
 * 32 TLI, else sockets. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadAddConnection
  (JNIEnv *env, jobject self, jlong mem, jstring name, jint proto, jstring host, jint port, jstring service,
   jstring options)
{
    struct iad_connection *c;
    if (iad.n_conn >= 32)
        return -1;
    c = &iad.conn[iad.n_conn];
    jstr(env, name, c->name, sizeof c->name);
    jstr(env, host, c->host, sizeof c->host);
    jstr(env, service, c->service, sizeof c->service);
    if (c->name[0] == '\0')
        return -1;
    if (c->service[0] == '\0')
        snprintf(c->service, sizeof c->service, "%d", (int) port);
    snprintf(c->protocol, sizeof c->protocol, "%s%stcp", (proto & (64 | 128)) ? "on" : "dr",
             (proto & 32) ? "tli" : "soc");
    iad.n_conn++;
    return 0;
}

/* Names each connection of the session but DBSERVERNAME once in DBSERVERALIASES. */
static void add_aliases(void)
{
    const char *server = iad_get_entry(iad.config, iad.n_config, "DBSERVERNAME"),
        *old = iad_get_entry(iad.config, iad.n_config, "DBSERVERALIASES");
    char aliases[1024], list[1030], name[132];
    int i;
    snprintf(aliases, sizeof aliases, "%s", old != NULL ? old : "");
    for (i = 0; i < iad.n_conn; i++) {
        snprintf(list, sizeof list, ",%s,", aliases);
        snprintf(name, sizeof name, ",%s,", iad.conn[i].name);
        if ((server == NULL || strcmp(server, iad.conn[i].name) != 0) && strstr(list, name) == NULL)
            snprintf(aliases + strlen(aliases), sizeof aliases - strlen(aliases), "%s%s", aliases[0] ? "," : "",
                     iad.conn[i].name);
    }
    if (aliases[0] != '\0')
        iad_set_entry(iad.config, &iad.n_config, IAD_MAX_ENTRIES, "DBSERVERALIASES", aliases);
}

/* Writes the session's onconfig to $INFORMIXDIR/etc/$ONCONFIG. */
static int write_onconfig(void)
{
    char path[2048];
    const char *dir = iad_env("INFORMIXDIR"), *onconfig = iad_env("ONCONFIG");
    FILE *f;
    int i;
    if (dir == NULL || onconfig == NULL) {
        iad_set_error(-1, "INFORMIXDIR and ONCONFIG must be set to deploy an instance.");
        return -1;
    }
    snprintf(path, sizeof path, "%s/etc/%s", dir, onconfig);
    if ((f = fopen(path, "w")) == NULL) {
        iad_set_error(-1, "Cannot write the onconfig file.");
        return -1;
    }
    for (i = 0; i < iad.n_config; i++)
        fprintf(f, "%.*s %s\n", (int) strcspn(iad.config[i].key, " "), iad.config[i].key, iad.config[i].value);
    fclose(f);
    return 0;
}

/* Appends the session's connections to the sqlhosts file (INFORMIXSQLHOSTS, else $INFORMIXDIR/etc/sqlhosts) and
 * names them in DBSERVERALIASES (in the onconfig file too once it is written). */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadWriteConnection
  (JNIEnv *env, jobject self, jlong mem)
{
    char path[2048];
    const char *hosts = iad_env("INFORMIXSQLHOSTS"), *dir = iad_env("INFORMIXDIR");
    FILE *f;
    int i;
    add_aliases();
    if (iad.deployed && write_onconfig() != 0)
        return -1;
    if (hosts != NULL && hosts[0] != '\0')
        snprintf(path, sizeof path, "%s", hosts);
    else if (dir != NULL)
        snprintf(path, sizeof path, "%s/etc/sqlhosts", dir);
    else
        return -1;
    if ((f = fopen(path, "a")) == NULL) {
        iad_set_error(-1, "Cannot write the sqlhosts file.");
        return -1;
    }
    for (i = 0; i < iad.n_conn; i++)
        fprintf(f, "%s\t%s\t%s\t%s\n", iad.conn[i].name, iad.conn[i].protocol, iad.conn[i].host,
                iad.conn[i].service);
    fclose(f);
    iad.n_conn = 0;
    return 0;
}

/* The sqlhosts file is a registry entry on Windows and a file elsewhere. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadIsSqlhostFileReq
  (JNIEnv *env, jobject self, jlong mem)
{
#ifdef _WIN32
    return 0;
#else
    return 1;
#endif
}

/* Writes the session's onconfig to $INFORMIXDIR/etc/$ONCONFIG and its connections to sqlhosts (iadWriteConnection).
 * Starting the server (oninit) needs the product's binaries: the stand-in stops there. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_deployInstallation
  (JNIEnv *env, jobject self, jlong mem)
{
    iad.deployed = 1;
    return Java_com_ibm_informix_install_NativeAPI_iadWriteConnection(env, self, mem);
}
