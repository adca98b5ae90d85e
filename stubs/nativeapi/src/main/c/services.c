/*
 * Stand-in of libnativeAPI (see nativeapi.h): the services file (IAD_SERVICES_FILE, default /etc/services) and
 * the ports in use on this machine.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include "nativeapi.h"

static const char *services_file(void)
{
    const char *f = getenv("IAD_SERVICES_FILE");
    return f != NULL && f[0] != '\0' ? f : "/etc/services";
}

/* Looks for a service entry "name port/proto aliases" by name (or alias) or by port; 1 when found. */
static int find_service(const char *name, int port, const char *proto)
{
    char line[1024], n[256], pp[64], rest[768];
    FILE *f = fopen(services_file(), "r");
    int found = 0;
    if (f == NULL)
        return 0;
    while (!found && fgets(line, sizeof line, f) != NULL) {
        char *hash = strchr(line, '#'), *slash;
        if (hash != NULL)
            *hash = '\0';
        rest[0] = '\0';
        if (sscanf(line, "%255s %63s %767[^\n]", n, pp, rest) < 2 || (slash = strchr(pp, '/')) == NULL)
            continue;
        *slash = '\0';
        if (proto != NULL && proto[0] != '\0' && strcmp(slash + 1, proto) != 0)
            continue;
        if (name != NULL) {
            char *alias, *save;
            found = strcmp(n, name) == 0;
            for (alias = strtok_r(rest, " \t", &save); !found && alias != NULL; alias = strtok_r(NULL, " \t", &save))
                found = strcmp(alias, name) == 0;
        } else
            found = atoi(pp) == port;
    }
    fclose(f);
    return found;
}

/* 1 when something listens on the TCP port of this machine. */
static int port_in_use(int port)
{
    struct sockaddr_in a;
    int s = socket(AF_INET, SOCK_STREAM, 0), one = 1, busy;
    if (s < 0)
        return 0;
    setsockopt(s, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    memset(&a, 0, sizeof a);
    a.sin_family = AF_INET;
    a.sin_addr.s_addr = htonl(INADDR_ANY);
    a.sin_port = htons((unsigned short) port);
    busy = bind(s, (struct sockaddr *) &a, sizeof a) != 0;
    close(s);
    return busy;
}

/* 0 when the port is free: neither in the services file nor in use; 1 otherwise. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadServicesTestPort
  (JNIEnv *env, jobject self, jlong mem, jint port, jstring proto)
{
    char p[32];
    jstr(env, proto, p, sizeof p);
    return find_service(NULL, port, p) || port_in_use(port) ? 1 : 0;
}

/* 0 when the service name is free in the services file; 1 when it is taken. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadServicesTestName
  (JNIEnv *env, jobject self, jlong mem, jstring name, jstring proto)
{
    char n[256], p[32];
    jstr(env, name, n, sizeof n);
    jstr(env, proto, p, sizeof p);
    return find_service(n, 0, p) ? 1 : 0;
}

/* The first name root, root_1, root_2, ... that no service of the file holds. */
JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadServicesGenerateName
  (JNIEnv *env, jobject self, jlong mem, jstring root)
{
    char r[200], name[256];
    int i;
    jstr(env, root, r, sizeof r);
    if (r[0] == '\0')
        return mkstr(env, "");
    snprintf(name, sizeof name, "%s", r);
    for (i = 1; find_service(name, 0, NULL) && i < 1000; i++)
        snprintf(name, sizeof name, "%s_%d", r, i);
    return mkstr(env, name);
}

/* Ports handed out in this session (iadServicesGeneratePort), before any is in the services file. */
static int handed_out[64], n_handed_out;

static int was_handed_out(int port)
{
    int i;
    for (i = 0; i < n_handed_out; i++)
        if (handed_out[i] == port)
            return 1;
    return 0;
}

/* The first port from the one given that is free (iadServicesTestPort) and not handed out before in this
 * session; -1 when none is. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadServicesGeneratePort
  (JNIEnv *env, jobject self, jlong mem, jint port)
{
    int p;
    for (p = port; p > 0 && p < 65536; p++)
        if (!was_handed_out(p) && !find_service(NULL, p, "tcp") && !port_in_use(p)) {
            if (n_handed_out < 64)
                handed_out[n_handed_out++] = p;
            return p;
        }
    return -1;
}

/* Appends "name port/proto" to the services file (the file given, else the setting's). */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadServicesAddService
  (JNIEnv *env, jobject self, jlong mem, jstring name, jint port, jstring proto, jstring file)
{
    char n[256], p[32], fn[2048];
    FILE *f;
    jstr(env, name, n, sizeof n);
    jstr(env, proto, p, sizeof p);
    jstr(env, file, fn, sizeof fn);
    if (n[0] == '\0' || port <= 0)
        return -1;
    if (find_service(n, 0, p))
        return 0;
    if ((f = fopen(fn[0] != '\0' ? fn : services_file(), "a")) == NULL) {
        iad_set_error(-1, "Cannot write the services file.");
        return -1;
    }
    fprintf(f, "%s\t%d/%s\n", n, (int) port, p[0] != '\0' ? p : "tcp");
    fclose(f);
    return 0;
}

/* The real library opens the sockets it reserves; here the services file and bind() are asked each time. */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadServicesCheatSockets
  (JNIEnv *env, jobject self, jlong mem)
{
    return 0;
}

/* 1 when the new instance clashes with one of the installation, as the installer names the clash: on Windows a
 * server of that name in the sqlhosts file (INFORMIXSQLHOSTS, else $INFORMIXDIR/etc/sqlhosts); elsewhere its
 * server number, held by another onconfig file of $INFORMIXDIR/etc (iad_server_numbers). */
JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadCheckforInstance
  (JNIEnv *env, jobject self, jlong mem, jstring server, jint number)
{
    char s[256], path[2048], line[1024], first[256];
    const char *hosts = iad_env("INFORMIXSQLHOSTS"), *dir = iad_env("INFORMIXDIR");
    FILE *f;
    int found = 0;
    jstr(env, server, s, sizeof s);
#ifndef _WIN32
    {
        char used[256];
        iad_server_numbers(used, s);
        return number >= 0 && number < 256 && used[number];
    }
#endif
    if (hosts != NULL && hosts[0] != '\0')
        snprintf(path, sizeof path, "%s", hosts);
    else if (dir != NULL)
        snprintf(path, sizeof path, "%s/etc/sqlhosts", dir);
    else
        return 0;
    if ((f = fopen(path, "r")) == NULL)
        return 0;
    while (!found && fgets(line, sizeof line, f) != NULL)
        found = sscanf(line, "%255s", first) == 1 && first[0] != '#' && strcmp(first, s) == 0;
    fclose(f);
    return found;
}
