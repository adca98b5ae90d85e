/*
 * Stand-in of libnativeAPI (see nativeapi.h): the instance's configuration recommendations, server number,
 * spaces and logs, and the calls that need an Informix server binary or the Windows account services, which
 * answer success here.
 */
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/stat.h>
#include "nativeapi.h"

/* Space names in the order of the recommendation numbers of their sizes (20, 21, 23, 26, 28, 30) and paths
 * (50, 52, 51, 53, 54, 55). */
static const char *space_names[] = { "rootdbs", "physdbs", "logdbs", "datadbs", "sbspace", "tempdbs" };
static const int size_numbers[] = { 20, 21, 23, 26, 28, 30 };
static const int path_numbers[] = { 50, 52, 51, 53, 54, 55 };
static long long recommendation[64];          /* sizes in MB */
static char recommended_path[6][1024];

/* Auto-configuration settings: 0/3 CPUs (number/percent), 1/4 memory (MB/percent), 2/5 disk (MB/percent),
 * 11 instance path, ...; a number and a percentage of the same resource exclude each other. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadSetAutoConfig
  (JNIEnv *env, jobject self, jlong mem, jint key, jstring value)
{
    char k[16], v[1024];
    if (key >= 0 && key < 6) {
        snprintf(k, sizeof k, "%d", (int) (key + 3) % 6);
        iad_set_entry(iad.autoconfig, &iad.n_auto, 64, k, "");
    }
    snprintf(k, sizeof k, "%d", (int) key);
    jstr(env, value, v, sizeof v);
    return iad_set_entry(iad.autoconfig, &iad.n_auto, 64, k, v);
}

static const char *autoconfig(int key)
{
    char k[16];
    snprintf(k, sizeof k, "%d", key);
    return iad_get_entry(iad.autoconfig, iad.n_auto, k);
}

/* The amount chosen by number (key), else by percentage (key + 3) of whole, else otherwise. */
static long long chosen(int key, long long whole, long long otherwise)
{
    const char *n = autoconfig(key), *pct = autoconfig(key + 3);
    if (n != NULL && n[0] != '\0')
        return atoll(n);
    return pct != NULL && pct[0] != '\0' ? whole * atoll(pct) / 100 : otherwise;
}

/* From the choices (iadSetAutoConfig) and this machine: the instance's memory (by default a tenth of the
 * physical memory, at least 256 MB), half of it for the buffer pool, its CPUs (by default those online) and its
 * disk (by default 950 MB, else the MB or the percentage of the free space under the instance path, 11), shared
 * among the spaces as the default sizes are; half the physical log space for the physical log, logical logs of
 * 10 MB filling half the logical log space. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadCalculateRecommendation
  (JNIEnv *env, jobject self, jlong mem)
{
    static const long long space_mb[] = { 200, 100, 200, 250, 100, 100 };
    long long phys_mb = (long long) sysconf(_SC_PHYS_PAGES) * sysconf(_SC_PAGESIZE) / (1024 * 1024);
    const char *path = autoconfig(11);
    long long disk = chosen(2, iad_free_bytes(path != NULL ? path : ".") / (1024 * 1024), 950);
    int i;
    recommendation[4] = chosen(1, phys_mb, phys_mb / 10 < 256 ? 256 : phys_mb / 10);
    recommendation[0] = recommendation[4] / 2;
    recommendation[32] = chosen(0, sysconf(_SC_NPROCESSORS_ONLN), sysconf(_SC_NPROCESSORS_ONLN));
    if (recommendation[32] < 1)
        recommendation[32] = 1;
    for (i = 0; i < 6; i++) {
        recommendation[size_numbers[i]] = disk * space_mb[i] / 950;
        snprintf(recommended_path[i], sizeof recommended_path[i], "%s/%s", path != NULL ? path : ".",
                 space_names[i]);
    }
    recommendation[22] = recommendation[21] / 2;        /* physical log */
    recommendation[25] = 10;                            /* logical log size */
    recommendation[24] = recommendation[23] / 2 / 10 < 3 ? 3 : recommendation[23] / 2 / 10;
    recommendation[19] = disk;
    return 0;
}

/* The recommendation loaded into the instance's onconfig: ROOTSIZE (its root space), SHMTOTAL (its memory),
 * SHMVIRTSIZE (its memory but the buffer pool), in KB, and its CPUs in VPCLASS cpu. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadLoadRecommendation
  (JNIEnv *env, jobject self, jlong mem)
{
    char v[64];
    Java_com_ibm_informix_install_NativeAPI_iadCalculateRecommendation(env, self, mem);
    snprintf(v, sizeof v, "%lld", recommendation[20] * 1024);
    iad_set_config("ROOTSIZE", v);
    snprintf(v, sizeof v, "%lld", recommendation[4] * 1024);
    iad_set_config("SHMTOTAL", v);
    snprintf(v, sizeof v, "%lld", (recommendation[4] - recommendation[0]) * 1024);
    iad_set_config("SHMVIRTSIZE", v);
    snprintf(v, sizeof v, "cpu,num=%lld,noage", recommendation[32]);
    return iad_set_config("VPCLASS", v);
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadLoadDefaultConfig
  (JNIEnv *env, jobject self, jlong mem)
{
    return Java_com_ibm_informix_install_NativeAPI_iadCalculateRecommendation(env, self, mem);
}

/* Counts (24 logical logs, 32 CPUs) as they are, sizes in the session's units. */
JNIEXPORT jlong JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetRecommendation
  (JNIEnv *env, jobject self, jlong mem, jint n)
{
    if (n < 0 || n >= 64)
        return -1;
    return n == 24 || n == 32 ? recommendation[n] : recommendation[n] * 1024 * 1024 / unit_bytes();
}

JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetRecommendationString
  (JNIEnv *env, jobject self, jlong mem, jint n)
{
    int i;
    for (i = 0; i < 6; i++)
        if (path_numbers[i] == n)
            return mkstr(env, recommended_path[i]);
    return mkstr(env, "");
}

/* Marks in used the SERVERNUMs (0-255) that the onconfig files in $INFORMIXDIR/etc hold, but onconfig.<except>. */
void iad_server_numbers(char used[256], const char *except)
{
    char path[2048], line[1024], key[64];
    const char *dir = iad_env("INFORMIXDIR");
    DIR *d;
    struct dirent *e;
    int n;
    memset(used, 0, 256);
    if (dir != NULL) {
        snprintf(path, sizeof path, "%s/etc", dir);
        if ((d = opendir(path)) != NULL) {
            while ((e = readdir(d)) != NULL) {
                FILE *f;
                if (strncmp(e->d_name, "onconfig", 8) != 0
                        || (strncmp(e->d_name, "onconfig.", 9) == 0 && strcmp(e->d_name + 9, except) == 0))
                    continue;
                snprintf(path, sizeof path, "%s/etc/%s", dir, e->d_name);
                if ((f = fopen(path, "r")) == NULL)
                    continue;
                while (fgets(line, sizeof line, f) != NULL)
                    if (sscanf(line, "%63s %d", key, &n) == 2 && strcmp(key, "SERVERNUM") == 0 && n >= 0 && n < 256)
                        used[n] = 1;
                fclose(f);
            }
            closedir(d);
        }
    }
}

/* The lowest SERVERNUM (0-255) that no onconfig file in $INFORMIXDIR/etc holds. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadCreateServerNum
  (JNIEnv *env, jobject self, jlong mem)
{
    char used[256];
    int n;
    iad_server_numbers(used, "");
    for (n = 0; n < 256 && used[n]; n++)
        ;
    if (n == 256)
        return -1;
    iad.server_num = n;
    return n;
}

/* Keeps a space of the instance: name -> "path size offset type", its size given in the session's units and
 * kept in KB. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadCreateSpace
  (JNIEnv *env, jobject self, jlong mem, jint type, jstring name, jstring path, jstring size, jstring offset)
{
    char n[128], p[512], s[32], o[32], v[1024];
    jstr(env, name, n, sizeof n);
    jstr(env, path, p, sizeof p);
    jstr(env, size, s, sizeof s);
    jstr(env, offset, o, sizeof o);
    if (n[0] == '\0' || p[0] == '\0')
        return -1;
    snprintf(v, sizeof v, "%s %lld %s %d", p, atoll(s) * unit_bytes() / 1024, o, (int) type);
    return iad_set_entry(iad.spaces, &iad.n_spaces, 64, n, v);
}

/* Physical (0) or logical (1) logs in a space: kept as onconfig parameters (sizes in KB there). */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadCreateLog
  (JNIEnv *env, jobject self, jlong mem, jint kind, jstring space, jint count, jstring size)
{
    char sp[128], sz[32], n[16];
    jstr(env, space, sp, sizeof sp);
    snprintf(sz, sizeof sz, "%lld", atoll(jstr(env, size, sz, sizeof sz)) * unit_bytes() / 1024);
    if (kind == 0) {
        iad_set_entry(iad.config, &iad.n_config, IAD_MAX_ENTRIES, "PHYSDBS", sp);
        return iad_set_entry(iad.config, &iad.n_config, IAD_MAX_ENTRIES, "PHYSFILE", sz);
    }
    snprintf(n, sizeof n, "%d", (int) count);
    iad_set_entry(iad.config, &iad.n_config, IAD_MAX_ENTRIES, "LOGFILES", n);
    return iad_set_entry(iad.config, &iad.n_config, IAD_MAX_ENTRIES, "LOGSIZE", sz);
}

/* What follows drives the server binaries or the Windows account services: success here. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadDeployIfmxCredentials
  (JNIEnv *env, jobject self, jlong mem) { return 0; }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadAddUserGroupRequired
  (JNIEnv *env, jobject self, jlong mem, jint which, jstring user, jstring group, jstring dir) { return 0; }

static int is_dir(JNIEnv *env, jstring path, char *buf, size_t size)
{
    struct stat st;
    return stat(jstr(env, path, buf, size), &st) == 0 && S_ISDIR(st.st_mode);
}

static void remove_plain_file(const char *path)
{
    struct stat st;
    if (stat(path, &st) == 0 && S_ISREG(st.st_mode))
        unlink(path);
}

/* Drops the lines of a sqlhosts file whose server name is in names (",name,alias,"). */
static void remove_sqlhosts_entries(const char *sqlhosts, const char *names)
{
    char tmp[2100], line[2048], name[256], key[260];
    FILE *in = fopen(sqlhosts, "r"), *out;
    if (in == NULL)
        return;
    snprintf(tmp, sizeof tmp, "%s.tmp", sqlhosts);
    if ((out = fopen(tmp, "w")) == NULL) {
        fclose(in);
        return;
    }
    while (fgets(line, sizeof line, in) != NULL) {
        name[0] = '\0';
        sscanf(line, "%255s", name);
        snprintf(key, sizeof key, ",%s,", name);
        if (name[0] == '\0' || name[0] == '#' || strstr(names, key) == NULL)
            fputs(line, out);
    }
    fclose(in);
    fclose(out);
    rename(tmp, sqlhosts);
}

/* The sqlhosts file an instance uses: INFORMIXSQLHOSTS of its environment file <dir>/<server>.ksh, else
 * <dir>/etc/sqlhosts. */
static void instance_sqlhosts(const char *dir, const char *server, char *path, size_t size)
{
    char file[2048], line[2048];
    FILE *f;
    snprintf(path, size, "%s/etc/sqlhosts", dir);
    snprintf(file, sizeof file, "%s/%s.ksh", dir, server);
    if ((f = fopen(file, "r")) == NULL)
        return;
    while (fgets(line, sizeof line, f) != NULL)
        if (strncmp(line, "INFORMIXSQLHOSTS=", 17) == 0)
            snprintf(path, size, "%.*s", (int) strcspn(line + 17, "\r\n"), line + 17);
    fclose(f);
}

/* Stopping the instances of an installation needs its server binaries (onmode): success for an installation
 * directory, -984 for a path that is none. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadStopInstallationInstances
  (JNIEnv *env, jobject self, jlong mem, jstring path)
{
    char dir[1024];
    return is_dir(env, path, dir, sizeof dir) ? 0 : -984;
}

/* Removes the instances of an installation, once stopped (see above): each etc/onconfig.<name> but onconfig.std,
 * its server's entries (DBSERVERNAME, DBSERVERALIASES) in the sqlhosts file it uses (instance_sqlhosts), its
 * environment file <DBSERVERNAME>.ksh (iadWriteEnv) and its root chunk and message log where they are plain
 * files. -984 for a path that is no directory. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadRemoveInstallationInstances
  (JNIEnv *env, jobject self, jlong mem, jstring path)
{
    char dir[1024], file[2048], line[2048], key[128], value[1024], names[1100], server[256];
    DIR *d;
    struct dirent *e;
    FILE *f;
    if (!is_dir(env, path, dir, sizeof dir))
        return -984;
    snprintf(file, sizeof file, "%s/etc", dir);
    if ((d = opendir(file)) == NULL)
        return 0;
    while ((e = readdir(d)) != NULL) {
        if (strncmp(e->d_name, "onconfig.", 9) != 0 || strcmp(e->d_name, "onconfig.std") == 0)
            continue;
        snprintf(file, sizeof file, "%s/etc/%s", dir, e->d_name);
        if ((f = fopen(file, "r")) == NULL)
            continue;
        snprintf(names, sizeof names, ",");
        server[0] = '\0';
        while (fgets(line, sizeof line, f) != NULL) {
            if (sscanf(line, "%127s %1023[^ \t\n#]", key, value) != 2)
                continue;
            if (strcmp(key, "DBSERVERNAME") == 0)
                snprintf(server, sizeof server, "%s", value);
            if (strcmp(key, "DBSERVERNAME") == 0 || strcmp(key, "DBSERVERALIASES") == 0)
                snprintf(names + strlen(names), sizeof names - strlen(names), "%s,", value);
            else if (strcmp(key, "ROOTPATH") == 0 || strcmp(key, "MSGPATH") == 0)
                remove_plain_file(value);
        }
        fclose(f);
        instance_sqlhosts(dir, server, file, sizeof file);
        remove_sqlhosts_entries(file, names);
        snprintf(file, sizeof file, "%s/%s.ksh", dir, server);
        if (server[0] != '\0')
            remove_plain_file(file);
        snprintf(file, sizeof file, "%s/etc/%s", dir, e->d_name);
        unlink(file);
        iad_trace(2, "Instance %s removed from %s", server, dir);
    }
    closedir(d);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadRemoveShortcutGroup
  (JNIEnv *env, jobject self, jlong mem, jstring group) { return 0; }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadRestoreSecKey
  (JNIEnv *env, jobject self, jlong mem, jstring path) { return 0; }

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadUpdateInstanceKeys
  (JNIEnv *env, jobject self, jlong mem, jstring server, jstring value) { return 0; }

/* Uninstalling the older product of an installation before an upgrade runs that product's uninstaller: success
 * for a directory that holds an installation of the product (iad_installed), -984 for a path that holds none. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadUpgradeUninstallProd
  (JNIEnv *env, jobject self, jlong mem, jint product, jstring path, jstring temp)
{
    char dir[1024];
    return is_dir(env, path, dir, sizeof dir) && iad_installed(product, dir) ? 0 : -984;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_UpgradeShortcuts
  (JNIEnv *env, jobject self, jlong mem, jstring group, jstring prefix) { return 0; }
