/*
 * Stand-in of libnativeAPI (see nativeapi.h): the action log, the debug trace and the last error.
 */
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include "nativeapi.h"

static FILE *act_log;
static FILE *dbg_log;
static int dbg_level;
static int depth;
static int error_code;
static char error_text[1024] = "";

void iad_set_error(int code, const char *text)
{
    error_code = code;
    snprintf(error_text, sizeof error_text, "%s", text);
}

static void out(FILE *f, const char *fmt, va_list ap)
{
    char stamp[32];
    time_t now = time(NULL);
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", localtime(&now));
    fprintf(f, "%s %*s", stamp, depth * 2, "");
    vfprintf(f, fmt, ap);
    fputc('\n', f);
    fflush(f);
}

void iad_trace(int level, const char *fmt, ...)
{
    va_list ap;
    if (dbg_log == NULL || level > dbg_level)
        return;
    va_start(ap, fmt);
    out(dbg_log, fmt, ap);
    va_end(ap);
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_setupIATrace
  (JNIEnv *env, jclass cls, jstring act, jstring dbg, jint level)
{
    char a[2048], d[2048];
    jstr(env, act, a, sizeof a);
    jstr(env, dbg, d, sizeof d);
    if (a[0] != '\0' && (act_log = fopen(a, "a")) == NULL)
        return -1;
    if (d[0] != '\0' && level > 0 && (dbg_log = fopen(d, "a")) == NULL)
        return -1;
    dbg_level = level;
    return 0;
}

/* Level 1 lines go to the action log (and the debug trace); others to the debug trace only. */
JNIEXPORT void JNICALL Java_com_ibm_informix_install_NativeAPI_heavytrace
  (JNIEnv *env, jclass cls, jint level, jstring message)
{
    char m[4096];
    jstr(env, message, m, sizeof m);
    if (level == 1 && act_log != NULL) {
        fprintf(act_log, "%s\n", m);
        fflush(act_log);
    }
    iad_trace(level == 1 ? 0 : level, "%s", m);
}

JNIEXPORT void JNICALL Java_com_ibm_informix_install_NativeAPI_htenter
  (JNIEnv *env, jclass cls, jint level, jstring name)
{
    char n[512];
    iad_trace(level, "Entering %s", jstr(env, name, n, sizeof n));
    depth++;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_htexit
  (JNIEnv *env, jclass cls, jint level, jint retval)
{
    if (depth > 0)
        depth--;
    iad_trace(level, "Returns %d", (int) retval);
    return retval;
}

JNIEXPORT jint JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetErrorCode
  (JNIEnv *env, jclass cls)
{
    return error_code;
}

JNIEXPORT jstring JNICALL Java_com_ibm_informix_install_NativeAPI_iadGetErrorText
  (JNIEnv *env, jclass cls)
{
    return mkstr(env, error_text);
}
