/*
 * Stand-in for the host game engine's native plug-in library, which reads the handler's lines in
 * use and cannot be had here. It implements AgoraEventHandler.sendMessage by printing each line
 * it receives on the JVM's System.out, so that a run shows it and a test can capture it.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_io_agora_unity_AgoraEventHandler_sendMessage(JNIEnv *env, jobject self, jstring message)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, message);
}
