/*
 * Stand-in of libnativeAPI (see nativeapi.h): facts of this machine (CPUs, memory, page size, file systems,
 * domain) and the installer session's accounts.
 */
#include <pwd.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include "nativeapi.h"

/* Bytes in one unit of the session (iadSetDiskMemUnits: KB, MB or GB; MB when not set). */
long long unit_bytes(void)
{
    if (strcmp(iad.units, "KB") == 0)
        return 1024LL;
    if (strcmp(iad.units, "GB") == 0)
        return 1024LL * 1024 * 1024;
    return 1024LL * 1024;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetTotalCPU
  (JNIEnv *env, jobject self, jlong mem)
{
    return (jint) sysconf(_SC_NPROCESSORS_ONLN);
}

JNIEXPORT jlong JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetTotalMemory
  (JNIEnv *env, jobject self, jlong mem)
{
    return (jlong) ((long long) sysconf(_SC_PHYS_PAGES) * sysconf(_SC_PAGESIZE) / unit_bytes());
}

/* The server's default page size on this platform in bytes: 4 KB on AIX and Windows, else 2 KB. */
JNIEXPORT jlong JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetPageSize
  (JNIEnv *env, jobject self, jlong mem)
{
#if defined(_AIX) || defined(_WIN32)
    return 4096;
#else
    return 2048;
#endif
}

/* The free bytes of the file system holding path (or its nearest existing parent); -1 when unknown. */
long long iad_free_bytes(const char *path)
{
    char p[2048];
    struct statvfs fs;
    snprintf(p, sizeof p, "%s", path);
    while (statvfs(p, &fs) != 0) {
        char *slash = strrchr(p, '/');
        if (slash == NULL || slash == p) {
            snprintf(p, sizeof p, "/");
            if (statvfs(p, &fs) != 0) {
                iad_set_error(-1, "Cannot read the free space of the file system.");
                return -1;
            }
            break;
        }
        *slash = '\0';
    }
    return (long long) fs.f_bavail * fs.f_frsize;
}

/* The free space of the file system holding path (or its nearest existing parent), in the session's units. */
JNIEXPORT jlong JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetFileSysFreespace
  (JNIEnv *env, jobject self, jlong mem, jstring path)
{
    char p[2048];
    long long bytes = iad_free_bytes(jstr(env, path, p, sizeof p));
    return bytes < 0 ? -1 : (jlong) (bytes / unit_bytes());
}

/* stat of path, else of its nearest existing parent (the file system a path not made yet will be on). */
static int nearest_stat(const char *path, struct stat *st)
{
    char p[2048];
    snprintf(p, sizeof p, "%s", path);
    while (stat(p, st) != 0) {
        char *slash = strrchr(p, '/');
        if (slash == NULL)
            return stat(".", st);
        slash[slash == p] = '\0';
    }
    return 0;
}

/* The space that the instance's spaces (iadCreateSpace, sizes kept in KB) need on the file system of path, in
 * the session's units; a chunk or path not made yet is on the file system of its nearest existing parent. */
JNIEXPORT jlong JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetFileSysRequiredspace
  (JNIEnv *env, jobject self, jlong mem, jstring path)
{
    char p[2048], chunk[1024];
    struct stat target, st;
    long long kb = 0, size;
    int i;
    jstr(env, path, p, sizeof p);
    if (nearest_stat(p, &target) != 0)
        return 0;
    for (i = 0; i < iad.n_spaces; i++)
        if (sscanf(iad.spaces[i].value, "%1023s %lld", chunk, &size) == 2 && nearest_stat(chunk, &st) == 0
                && st.st_dev == target.st_dev)
            kb += size;
    return (jlong) (kb * 1024 / unit_bytes());
}

/* 1 when the instance path already exists (chunks of another instance), 0 when it is free. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadCheckInstancePath
  (JNIEnv *env, jobject self, jlong mem, jstring path)
{
    char p[2048];
    struct stat st;
    return stat(jstr(env, path, p, sizeof p), &st) == 0 ? 1 : 0;
}

/* The user that the installer session holds for a user type (0 DBSA, 1 DBSSO, 2 AAO, 3 users, 4 JSON; -1 the
 * session's IAD_USERTYPE): the variable that IAUserVars names for it, read through the host's proxy; empty when
 * there is none. */
static char *session_user(JNIEnv *env, jint type, char *buf, size_t size)
{
    jclass vars = (*env)->FindClass(env, "com/ibm/informix/install/user/IAUserVars");
    jclass action = vars == NULL ? NULL : (*env)->FindClass(env, "com/zerog/ia/api/pub/CustomCodeAction");
    jclass ia = action == NULL ? NULL : (*env)->FindClass(env, "com/zerog/ia/api/pub/IAProxy");
    jmethodID substitute;
    jobject proxy, names;
    buf[0] = '\0';
    if (ia == NULL) {
        (*env)->ExceptionClear(env);
        return buf;
    }
    proxy = (*env)->GetStaticObjectField(env, action, (*env)->GetStaticFieldID(env, action, "installerProxy",
            "Lcom/zerog/ia/api/pub/InstallerProxy;"));
    if (proxy == NULL)
        proxy = (*env)->GetStaticObjectField(env, action, (*env)->GetStaticFieldID(env, action,
                "uninstallerProxy", "Lcom/zerog/ia/api/pub/UninstallerProxy;"));
    if (proxy == NULL)
        return buf;
    substitute = (*env)->GetMethodID(env, ia, "substitute", "(Ljava/lang/String;)Ljava/lang/String;");
    if (type < 0)
        type = (*env)->CallStaticIntMethod(env, vars, (*env)->GetStaticMethodID(env, vars, "GetUserType",
                "(Ljava/lang/String;)I"), (*env)->CallObjectMethod(env, proxy, substitute, mkstr(env, "$IAD_USERTYPE$")));
    names = (*env)->CallStaticObjectMethod(env, vars, (*env)->GetStaticMethodID(env, vars, "GetUserVariables",
            "(I)[Ljava/lang/String;"), type);
    return jstr(env, (*env)->CallObjectMethod(env, proxy, substitute, (*env)->GetObjectArrayElement(env, names, 1)),
                buf, size);
}

/* 1 when /etc/passwd (getpwnam) or the accounts file of the SecurityService stand-in (the system property
 * installshield.accounts, lines user:<name>:...) knows the user. */
static int user_known(JNIEnv *env, const char *user)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    char accounts[2048], line[1024], key[300];
    FILE *f;
    int found = 0;
    if (user[0] == '\0')
        return 0;
    if (getpwnam(user) != NULL)
        return 1;
    jstr(env, (*env)->CallStaticObjectMethod(env, sys, (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;"), mkstr(env, "installshield.accounts")), accounts, sizeof accounts);
    if (accounts[0] == '\0' || (f = fopen(accounts, "r")) == NULL)
        return 0;
    snprintf(key, sizeof key, "user:%s:", user);
    while (!found && fgets(line, sizeof line, f) != NULL)
        found = strncmp(line, key, strlen(key)) == 0;
    fclose(f);
    return found;
}

/* The session's account: the user of its user type, IAD_USERTYPE (session_user). */
JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetAccountName
  (JNIEnv *env, jobject self, jlong mem)
{
    char user[256];
    return mkstr(env, session_user(env, -1, user, sizeof user));
}

/* Setting the password of the session's user of that type needs the system's account tools, and no password is
 * set on this machine: 0 when the user is known (user_known), else -1. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetPasswd
  (JNIEnv *env, jobject self, jlong mem, jint type, jstring password)
{
    char user[256], text[300];
    if (user_known(env, session_user(env, type, user, sizeof user)))
        return 0;
    snprintf(text, sizeof text, "The user '%s' does not exist.", user);
    iad_set_error(-1, text);
    return -1;
}

/* The NIS/YP domain of this machine, empty when it has none. */
JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetDoaminName
  (JNIEnv *env, jobject self, jlong mem)
{
    char name[256] = "";
    if (getdomainname(name, sizeof name) != 0 || strcmp(name, "(none)") == 0)
        name[0] = '\0';
    return mkstr(env, name);
}
