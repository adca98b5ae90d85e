/*
 * Stand-in of libnativeAPI (see nativeapi.h): the session, the product names and strings, installation and
 * user properties, sub-installer status and version comparison.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <time.h>
#include "nativeapi.h"

struct iad_session iad;

/* Product ids: 1 bundle, 2 server, 3 Client SDK, 4 Connect, 5 GLS, 6 storage manager, 7 JDBC, 8 IWA. */
static const char *full_names[] = { "", "IBM Informix Software Bundle", "IBM Informix", "IBM Informix Client-SDK",
    "IBM Informix Connect", "IBM Informix GLS", "IBM Informix Storage Manager", "IBM Informix JDBC Driver",
    "IBM Informix Warehouse Accelerator" };
static const char *names[] = { "", "Informix Software Bundle", "Informix", "Informix Client-SDK",
    "Informix Connect", "Informix GLS", "Informix Storage Manager", "Informix JDBC Driver",
    "Informix Warehouse Accelerator" };
static const char *short_names[] = { "", "Bundle", "Informix", "CSDK", "Connect", "GLS", "ISM", "JDBC", "IWA" };

static const char *lookup(const char **table, int id)
{
    return id > 0 && id <= 8 ? table[id] : "";
}

JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetProductFullName
  (JNIEnv *env, jclass cls, jint id) { return mkstr(env, lookup(full_names, id)); }

JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetProductName
  (JNIEnv *env, jclass cls, jint id) { return mkstr(env, lookup(names, id)); }

JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetProductShortName
  (JNIEnv *env, jclass cls, jint id) { return mkstr(env, lookup(short_names, id)); }

/* 0 the root of a new instance's names (ol_informix, with 1210 when Init was given version 12.10), 1 vendor,
 * 2 vendor's full name, 3 information center URL, 4 its name, 5 copyright with this year. */
JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetInstallString
  (JNIEnv *env, jclass cls, jint id)
{
    char buf[256];
    int major = 0, minor = 0;
    time_t now = time(NULL);
    switch (id) {
    case 0:
        if (sscanf(iad.product_version, "%d.%d", &major, &minor) != 2)
            return mkstr(env, "ol_informix");
        snprintf(buf, sizeof buf, "ol_informix%d%02d", major, minor);
        return mkstr(env, buf);
    case 1: return mkstr(env, "IBM");
    case 2: return mkstr(env, "IBM Corporation");
    case 3: return mkstr(env, "https://www.ibm.com/docs/informix-servers");
    case 4: return mkstr(env, "IBM Informix documentation");
    case 5:
        strftime(buf, sizeof buf, "Copyright IBM Corporation %Y", localtime(&now));
        return mkstr(env, buf);
    default: return mkstr(env, "");
    }
}

JNIEXPORT jlong JNICALL Java_com_ibm_informix_install_NativeAPI_Init
  (JNIEnv *env, jclass cls, jint mode, jint product, jstring name, jstring version)
{
    int i;
    if (product < 1 || product > 8) {
        iad_set_error(-1, "Unknown product.");
        return 0;
    }
    iad.mode = mode;
    iad.product = product;
    jstr(env, name, iad.product_name, sizeof iad.product_name);
    jstr(env, version, iad.product_version, sizeof iad.product_version);
    for (i = 0; i < IAD_MAX_PRODUCTS; i++)
        iad.subinstaller[i] = IAD_NO_SUBINSTALLER;
    iad_trace(2, "Install API initialized for %s %s (mode %d)", iad.product_name, iad.product_version, mode);
    return (jlong) (intptr_t) &iad;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadInitInstanceStruct
  (JNIEnv *env, jobject self, jlong mem)
{
    iad.n_config = iad.n_auto = iad.n_conn = iad.n_spaces = iad.deployed = 0;
    iad.server_num = -1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetDiskMemUnits
  (JNIEnv *env, jobject self, jlong mem, jstring units)
{
    jstr(env, units, iad.units, sizeof iad.units);
    return strcmp(iad.units, "MB") == 0 || strcmp(iad.units, "KB") == 0 || strcmp(iad.units, "GB") == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetInstallType
  (JNIEnv *env, jobject self, jlong mem, jint type) { iad.install_type = type; return 0; }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetInstallModePrivate
  (JNIEnv *env, jobject self, jlong mem) { iad.private_mode = 1; return 0; }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetInstallModeNoSQL
  (JNIEnv *env, jobject self, jlong mem) { iad.nosql = 1; return 0; }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadUnSetInstallModeNoSQL
  (JNIEnv *env, jobject self, jlong mem) { iad.nosql = 0; return 0; }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetInstallationProperty
  (JNIEnv *env, jobject self, jlong mem, jint prop, jint value)
{
    if (prop < 0 || prop >= 32)
        return -1;
    iad.properties[prop] = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetInstallationProperty
  (JNIEnv *env, jobject self, jlong mem, jint prop)
{
    return prop >= 0 && prop < 32 ? iad.properties[prop] : -1;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetUserProperty
  (JNIEnv *env, jobject self, jlong mem, jint user, jint prop)
{
    return user >= 0 && user < 8 && prop >= 0 && prop < 8 ? iad.user_properties[user][prop] : -1;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSubInstallerRegister
  (JNIEnv *env, jobject self, jlong mem, jint sub)
{
    if (sub < 0 || sub >= IAD_MAX_PRODUCTS)
        return -1;
    iad.subinstaller[sub] = 0;
    return 0;
}

/* Callers pass (sub-installer, status). */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSubInstallerSetStatus
  (JNIEnv *env, jobject self, jlong mem, jint sub, jint status)
{
    if (sub < 0 || sub >= IAD_MAX_PRODUCTS || iad.subinstaller[sub] == IAD_NO_SUBINSTALLER)
        return -1;
    iad.subinstaller[sub] = status;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSubInstallerGetStatus
  (JNIEnv *env, jobject self, jlong mem, jint sub)
{
    if (sub < 0 || sub >= IAD_MAX_PRODUCTS || iad.product == 0)
        return IAD_NO_SUBINSTALLER;
    return iad.subinstaller[sub];
}

/* Compares one part of a version: its letters as text (FC, UC, ...), then its number. */
static int compare_part(const char *a, const char *b)
{
    size_t la = strcspn(a, "0123456789"), lb = strcspn(b, "0123456789");
    int c = strncmp(a, b, la < lb ? la : lb);
    long na, nb;
    if (c == 0 && la != lb)
        c = la < lb ? -1 : 1;
    if (c != 0)
        return c < 0 ? -1 : 1;
    na = strtol(a + la, NULL, 10);
    nb = strtol(b + lb, NULL, 10);
    return (na > nb) - (na < nb);
}

/* Compares dotted versions such as 12.10.FC10 part by part. */
static int compare_versions(const char *a, const char *b)
{
    char ca[128], cb[128], *sa, *sb, *pa, *pb;
    snprintf(ca, sizeof ca, "%s", a);
    snprintf(cb, sizeof cb, "%s", b);
    pa = strtok_r(ca, ".", &sa);
    pb = strtok_r(cb, ".", &sb);
    while (pa != NULL || pb != NULL) {
        int c = compare_part(pa == NULL ? "" : pa, pb == NULL ? "" : pb);
        if (c != 0)
            return c;
        pa = pa == NULL ? NULL : strtok_r(NULL, ".", &sa);
        pb = pb == NULL ? NULL : strtok_r(NULL, ".", &sb);
    }
    return 0;
}

/* The platform letter of a version (F of 12.10.FC10); 0 when it has none. */
static char platform_letter(const char *version)
{
    const char *p = strchr(version, '.');
    p = p == NULL ? NULL : strchr(p + 1, '.');
    return p != NULL && p[1] >= 'A' && p[1] <= 'Z' ? p[1] : 0;
}

/* The version written in a product's CR file (<dir>/etc/<name>): the first word that starts with a digit and
 * holds a dot. */
static int cr_version(const char *dir, const char *name, char *version, size_t size)
{
    char path[2048], word[256];
    FILE *f;
    snprintf(path, sizeof path, "%s/etc/%s", dir, name);
    if ((f = fopen(path, "r")) == NULL)
        return 0;
    while (fscanf(f, "%255s", word) == 1)
        if (word[0] >= '0' && word[0] <= '9' && strchr(word, '.') != NULL) {
            snprintf(version, size, "%s", word);
            fclose(f);
            return 1;
        }
    fclose(f);
    return 0;
}

/* Compares the version being installed with the one installed in dir (its CR files, first found):
 * 3000 none installed, 3001 an older one (upgrade), 3002 the same version, -992 a newer one or one for another
 * platform. */
static jint upgradeable(JNIEnv *env, jstring version, jstring dir, const char **cr_files)
{
    char v[128], d[2048], installed[128];
    int c;
    jstr(env, version, v, sizeof v);
    jstr(env, dir, d, sizeof d);
    for (; *cr_files != NULL; cr_files++)
        if (cr_version(d, *cr_files, installed, sizeof installed))
            break;
    if (*cr_files == NULL)
        return 3000;
    if (platform_letter(installed) != platform_letter(v))
        return -992;    /* a product for the other platform (64/32-bit) */
    c = compare_versions(installed, v);
    iad_trace(2, "Installed version %s in %s, installing %s", installed, d, v);
    return c < 0 ? 3001 : c == 0 ? 3002 : -992;
}

static const char *server_cr[] = { "IIF-cr", "IDS2000-cr", "IDS-cr", NULL };
static const char *csdk_cr[] = { "ClientSDK-cr", NULL };
static const char *conn_cr[] = { "Connect-cr", NULL };

/* 1 when dir holds an installation of the product (2 server, 3 Client SDK, 4 Connect): a version in one of its
 * CR files. */
int iad_installed(int product, const char *dir)
{
    const char **cr = product == 2 ? server_cr : product == 3 ? csdk_cr : product == 4 ? conn_cr : NULL;
    char version[128];
    for (; cr != NULL && *cr != NULL; cr++)
        if (cr_version(dir, *cr, version, sizeof version))
            return 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadIsServerUpgradeable
  (JNIEnv *env, jobject self, jlong mem, jstring v, jstring dir) { return upgradeable(env, v, dir, server_cr); }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadIsCSDKUpgradeable
  (JNIEnv *env, jobject self, jlong mem, jstring v, jstring dir) { return upgradeable(env, v, dir, csdk_cr); }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadIsConnUpgradeable
  (JNIEnv *env, jobject self, jlong mem, jstring v, jstring dir) { return upgradeable(env, v, dir, conn_cr); }

/* A number for this installation, from its path and the time. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetUniqueInstallTag
  (JNIEnv *env, jobject self, jlong mem)
{
    unsigned h = (unsigned) time(NULL);
    const char *p;
    for (p = iad.install_dir; *p; p++)
        h = h * 31 + (unsigned char) *p;
    return (jint) (h & 0x7fffffff);
}
