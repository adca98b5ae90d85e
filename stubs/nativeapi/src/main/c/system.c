/*
 * Stand-in of libnativeAPI (see nativeapi.h): facts of this machine (CPUs, memory, page size, file systems,
 * the current account and domain).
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

/* The space that the instance's spaces (iadCreateSpace) need on the file system of path, in the session's
 * units. */
JNIEXPORT jlong JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetFileSysRequiredspace
  (JNIEnv *env, jobject self, jlong mem, jstring path)
{
    char p[2048], chunk[1024];
    struct stat target, st;
    long long kb = 0, size;
    int i;
    jstr(env, path, p, sizeof p);
    if (stat(p, &target) != 0)
        return 0;
    for (i = 0; i < iad.n_spaces; i++) {
        if (sscanf(iad.spaces[i].value, "%1023s %lld", chunk, &size) != 2)
            continue;
        char *slash = strrchr(chunk, '/');
        if (slash != NULL && slash != chunk)
            *slash = '\0';
        if (stat(chunk, &st) == 0 && st.st_dev == target.st_dev)
            kb += size;
    }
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

JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetAccountName
  (JNIEnv *env, jobject self, jlong mem)
{
    struct passwd *pw = getpwuid(geteuid());
    return mkstr(env, pw != NULL ? pw->pw_name : "");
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
