/*
 * Stand-in for the native libAntiSpam (the anti-cheat library, not to be had): the JNI side of
 * XinydAntiSpam's native methods. Each check reads the machine it runs on (/proc, /sys and the
 * named paths) and answers what it finds. Built by the Maven build with gcc into
 * target/native/libAntiSpam.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dirent.h>
#include <dlfcn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* The singleton handed over by init; AntiSpamTest reports through its antiSpamLog. */
static jobject antiSpamInstance;

/* Reads up to size - 1 bytes of a file into buf; the length read, or -1. */
static int readFile(const char *path, char *buf, size_t size) {
    FILE *f = fopen(path, "r");
    if (f == NULL) {
        return -1;
    }
    size_t n = fread(buf, 1, size - 1, f);
    fclose(f);
    buf[n] = '\0';
    return (int) n;
}

/* True when a line of the file holds one of the words (case-insensitive). */
static int fileHasWord(const char *path, const char *const *words) {
    FILE *f = fopen(path, "r");
    if (f == NULL) {
        return 0;
    }
    char line[1024];
    int found = 0;
    while (!found && fgets(line, sizeof(line), f) != NULL) {
        for (int i = 0; words[i] != NULL && !found; i++) {
            found = strcasestr(line, words[i]) != NULL;
        }
    }
    fclose(f);
    return found;
}

/* The value after "key<spaces>:" in /proc/cpuinfo, trimmed, into out; 1 if found. */
static int cpuinfoValue(const char *key, char *out, size_t size) {
    FILE *f = fopen("/proc/cpuinfo", "r");
    if (f == NULL) {
        return 0;
    }
    char line[512];
    int found = 0;
    size_t keyLen = strlen(key);
    while (!found && fgets(line, sizeof(line), f) != NULL) {
        char *colon = strchr(line, ':');
        if (colon == NULL || strncmp(line, key, keyLen) != 0 || strspn(line + keyLen, " \t") != (size_t) (colon - line - keyLen)) {
            continue;
        }
        char *value = colon + 1 + strspn(colon + 1, " \t");
        value[strcspn(value, "\r\n")] = '\0';
        snprintf(out, size, "%s", value);
        found = 1;
    }
    fclose(f);
    return found;
}

JNIEXPORT void JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_PassAntiSpamInstance(JNIEnv *env, jobject thiz) {
    if (antiSpamInstance != NULL) {
        (*env)->DeleteGlobalRef(env, antiSpamInstance);
    }
    antiSpamInstance = (*env)->NewGlobalRef(env, thiz);
}

/* "model name" (x86), "Hardware" or "Processor" (32-bit Arm); on arm64 the implementer and part. */
JNIEXPORT jstring JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_GetCpuModelName(JNIEnv *env, jobject thiz) {
    char name[256] = "";
    if (!cpuinfoValue("model name", name, sizeof(name)) && !cpuinfoValue("Hardware", name, sizeof(name))
            && !cpuinfoValue("Processor", name, sizeof(name))) {
        char implementer[64] = "", part[64] = "";
        if (cpuinfoValue("CPU implementer", implementer, sizeof(implementer)) && cpuinfoValue("CPU part", part, sizeof(part))) {
            snprintf(name, sizeof(name), "%s/%s", implementer, part);
        }
    }
    return (*env)->NewStringUTF(env, name);
}

/* A tracer (debugger, ptrace hook) is attached when TracerPid in /proc/self/status is not 0. */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckTracerPid(JNIEnv *env, jobject thiz) {
    char status[8192];
    if (readFile("/proc/self/status", status, sizeof(status)) < 0) {
        return JNI_FALSE;
    }
    char *tracer = strstr(status, "TracerPid:");
    return tracer != NULL && atoi(tracer + strlen("TracerPid:")) != 0;
}

/* adbd is running, or a TCP socket is bound to adb's network port 5555 (hex 15B3). */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckADBConnect(JNIEnv *env, jobject thiz) {
    static const char *const adbPort[] = {":15B3 ", NULL};
    if (fileHasWord("/proc/net/tcp", adbPort) || fileHasWord("/proc/net/tcp6", adbPort)) {
        return JNI_TRUE;
    }
    DIR *proc = opendir("/proc");
    if (proc == NULL) {
        return JNI_FALSE;
    }
    struct dirent *entry;
    int found = 0;
    while (!found && (entry = readdir(proc)) != NULL) {
        char path[300], comm[64];
        if (entry->d_name[0] < '0' || entry->d_name[0] > '9') {
            continue;
        }
        snprintf(path, sizeof(path), "/proc/%s/comm", entry->d_name);
        found = readFile(path, comm, sizeof(comm)) > 0 && strcmp(comm, "adbd\n") == 0;
    }
    closedir(proc);
    return found;
}

/* A virtual-app container's own libraries or folders mapped into this process. */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_DetectFromMaps(JNIEnv *env, jobject thiz) {
    static const char *const containers[] = {"com.lody.virtual", "io.va.exposed", "libva++", "libva-native",
            "com.lbe.parallel", "com.excelliance", "com.qihoo.magic", NULL};
    return fileHasWord("/proc/self/maps", containers);
}

/* SELinux is not enforcing: permissive ("0") or absent (disabled). */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckSELinux(JNIEnv *env, jobject thiz) {
    char enforce[8];
    if (readFile("/sys/fs/selinux/enforce", enforce, sizeof(enforce)) <= 0
            && readFile("/selinux/enforce", enforce, sizeof(enforce)) <= 0) {
        return JNI_TRUE;
    }
    return enforce[0] != '1';
}

/* A debugger's threads in this process: the VM names its JDWP threads "JDWP...". */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckDebugThread(JNIEnv *env, jobject thiz) {
    DIR *tasks = opendir("/proc/self/task");
    if (tasks == NULL) {
        return JNI_FALSE;
    }
    struct dirent *entry;
    int found = 0;
    while (!found && (entry = readdir(tasks)) != NULL) {
        char path[300], comm[64];
        snprintf(path, sizeof(path), "/proc/self/task/%s/comm", entry->d_name);
        found = readFile(path, comm, sizeof(comm)) > 0 && strncmp(comm, "JDWP", 4) == 0;
    }
    closedir(tasks);
    return found;
}

/* This process runs in a root domain (su, magisk, init, kernel) instead of an app's. */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckSELinuxContext(JNIEnv *env, jobject thiz) {
    char context[256];
    if (readFile("/proc/self/attr/current", context, sizeof(context)) <= 0) {
        return JNI_FALSE;
    }
    return strstr(context, ":su:") != NULL || strstr(context, ":magisk:") != NULL
            || strstr(context, ":init:") != NULL || strstr(context, ":kernel:") != NULL;
}

/* Any of the files and folders Magisk installs. */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckMagiskPaths(JNIEnv *env, jobject thiz) {
    static const char *const paths[] = {"/sbin/.magisk", "/sbin/magisk", "/cache/.disable_magisk",
            "/dev/.magisk.unblock", "/cache/magisk.log", "/data/adb/magisk", "/data/adb/magisk.db",
            "/data/adb/modules", "/system/bin/magisk", "/debug_ramdisk/magisk", NULL};
    for (int i = 0; paths[i] != NULL; i++) {
        if (access(paths[i], F_OK) == 0) {
            return JNI_TRUE;
        }
    }
    return JNI_FALSE;
}

/* Zygisk's loader or modules mapped into this process. */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckZygiskInMaps(JNIEnv *env, jobject thiz) {
    static const char *const zygisk[] = {"zygisk", NULL};
    return fileHasWord("/proc/self/maps", zygisk);
}

/* Vulkan's first physical device's driver version as major.minor.patch; "" without Vulkan. */
JNIEXPORT jstring JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_GetVulkanDriverVersion(JNIEnv *env, jobject thiz) {
    /* VkInstanceCreateInfo as the Vulkan headers lay it out; sType 1 is INSTANCE_CREATE_INFO. */
    struct {
        int sType;
        const void *pNext;
        uint32_t flags;
        const void *pApplicationInfo;
        uint32_t enabledLayerCount;
        const char *const *ppEnabledLayerNames;
        uint32_t enabledExtensionCount;
        const char *const *ppEnabledExtensionNames;
    } createInfo = {1, NULL, 0, NULL, 0, NULL, 0, NULL};
    char version[64] = "";
    void *vulkan = dlopen("libvulkan.so", RTLD_NOW);
    if (vulkan == NULL) {
        vulkan = dlopen("libvulkan.so.1", RTLD_NOW);
    }
    if (vulkan != NULL) {
        int (*createInstance)(const void *, const void *, void **) = dlsym(vulkan, "vkCreateInstance");
        int (*enumerateDevices)(void *, uint32_t *, void **) = dlsym(vulkan, "vkEnumeratePhysicalDevices");
        void (*getProperties)(void *, void *) = dlsym(vulkan, "vkGetPhysicalDeviceProperties");
        void (*destroyInstance)(void *, const void *) = dlsym(vulkan, "vkDestroyInstance");
        void *instance = NULL;
        if (createInstance && enumerateDevices && getProperties && destroyInstance
                && createInstance(&createInfo, NULL, &instance) == 0) {
            uint32_t count = 1;
            void *device = NULL;
            int result = enumerateDevices(instance, &count, &device);
            if ((result == 0 || result == 5) && count > 0) {
                /* VkPhysicalDeviceProperties begins apiVersion, driverVersion; it is under 1 KiB. */
                uint32_t properties[1024];
                getProperties(device, properties);
                snprintf(version, sizeof(version), "%u.%u.%u", properties[1] >> 22, (properties[1] >> 12) & 0x3ff,
                        properties[1] & 0xfff);
            }
            destroyInstance(instance, NULL);
        }
        dlclose(vulkan);
    }
    return (*env)->NewStringUTF(env, version);
}

/* Arm virtual machine board (QEMU/KVM "linux,dummy-virt") named by the device tree. */
JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckArmVirtualization(JNIEnv *env, jobject thiz) {
    char compatible[512];
    int n = readFile("/proc/device-tree/compatible", compatible, sizeof(compatible));
    if (n <= 0) {
        n = readFile("/sys/firmware/devicetree/base/compatible", compatible, sizeof(compatible));
    }
    /* The entries are separated by NUL bytes. */
    for (int i = 0; i < n; i += strlen(compatible + i) + 1) {
        if (strstr(compatible + i, "dummy-virt") != NULL) {
            return JNI_TRUE;
        }
    }
    return JNI_FALSE;
}

/* Runs every check and reports each result through the singleton's antiSpamLog. */
JNIEXPORT void JNICALL
Java_com_bravalio_platform_android_antispam_XinydAntiSpam_AntiSpamTest(JNIEnv *env, jobject thiz) {
    typedef jboolean (*Check)(JNIEnv *, jobject);
    static const struct { const char *name; Check check; } checks[] = {
        {"CheckTracerPid", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckTracerPid},
        {"CheckADBConnect", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckADBConnect},
        {"DetectFromMaps", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_DetectFromMaps},
        {"CheckSELinux", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckSELinux},
        {"CheckDebugThread", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckDebugThread},
        {"CheckSELinuxContext", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckSELinuxContext},
        {"CheckMagiskPaths", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckMagiskPaths},
        {"CheckZygiskInMaps", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckZygiskInMaps},
        {"CheckArmVirtualization", Java_com_bravalio_platform_android_antispam_XinydAntiSpam_CheckArmVirtualization},
    };
    jobject target = antiSpamInstance != NULL ? antiSpamInstance : thiz;
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID log = (*env)->GetMethodID(env, cls, "antiSpamLog", "(Ljava/lang/String;)V");
    if (log == NULL) {
        return;
    }
    char line[300];
    jstring cpu = Java_com_bravalio_platform_android_antispam_XinydAntiSpam_GetCpuModelName(env, thiz);
    const char *cpuName = (*env)->GetStringUTFChars(env, cpu, NULL);
    snprintf(line, sizeof(line), "GetCpuModelName: %s", cpuName);
    (*env)->ReleaseStringUTFChars(env, cpu, cpuName);
    (*env)->CallVoidMethod(env, target, log, (*env)->NewStringUTF(env, line));
    for (size_t i = 0; i < sizeof(checks) / sizeof(checks[0]) && !(*env)->ExceptionCheck(env); i++) {
        snprintf(line, sizeof(line), "%s: %s", checks[i].name, checks[i].check(env, thiz) ? "true" : "false");
        (*env)->CallVoidMethod(env, target, log, (*env)->NewStringUTF(env, line));
    }
}
