/*
 * libHuffmanGen: the Huffman tree behind com.renvolor.hardware.HuffmanGen.
 *
 * getHuffmanCOdePattern(weights, n) builds the tree of the first n weights and returns it as an
 * array of 2n-1 com.renvolor.hardware.HTNode: the n leaves in the order of the weights, then the
 * inner nodes in the order they were made, the root last. Each inner node joins the two lightest
 * nodes that have no parent yet (the lighter, or on a tie the earlier, on the left). A node's
 * code is its path from the root, '0' for a left turn and '1' for a right turn; its children are
 * array indexes, -1 for none.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jobjectArray JNICALL Java_com_renvolor_hardware_HuffmanGen_getHuffmanCOdePattern(
		JNIEnv *env, jobject self, jintArray weights, jint n) {
	jclass cls = (*env)->FindClass(env, "com/renvolor/hardware/HTNode");
	if (cls == NULL)
		return NULL;
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
	jfieldID f_index = (*env)->GetFieldID(env, cls, "index", "I");
	jfieldID f_left = (*env)->GetFieldID(env, cls, "left", "I");
	jfieldID f_right = (*env)->GetFieldID(env, cls, "right", "I");
	jfieldID f_code = (*env)->GetFieldID(env, cls, "code", "[C");
	if (init == NULL || f_index == NULL || f_left == NULL || f_right == NULL || f_code == NULL)
		return NULL;

	jsize given = weights == NULL ? 0 : (*env)->GetArrayLength(env, weights);
	if (n > given)
		n = given;
	if (n <= 0)
		return (*env)->NewObjectArray(env, 0, cls, NULL);
	int m = 2 * n - 1;
	long *weight = malloc(m * sizeof(long));
	int *parent = malloc(m * sizeof(int));
	int *left = malloc(m * sizeof(int));
	int *right = malloc(m * sizeof(int));
	jchar *path = malloc(m * sizeof(jchar));
	if (weight == NULL || parent == NULL || left == NULL || right == NULL || path == NULL) {
		free(weight), free(parent), free(left), free(right), free(path);
		return NULL;
	}
	jint *w = (*env)->GetIntArrayElements(env, weights, NULL);
	for (int i = 0; i < m; i++) {
		weight[i] = i < n ? w[i] : 0;
		parent[i] = left[i] = right[i] = -1;
	}
	(*env)->ReleaseIntArrayElements(env, weights, w, JNI_ABORT);

	for (int i = n; i < m; i++) {
		int s1 = -1, s2 = -1;
		for (int j = 0; j < i; j++) {
			if (parent[j] != -1)
				continue;
			if (s1 == -1 || weight[j] < weight[s1]) {
				s2 = s1;
				s1 = j;
			} else if (s2 == -1 || weight[j] < weight[s2]) {
				s2 = j;
			}
		}
		parent[s1] = parent[s2] = i;
		left[i] = s1;
		right[i] = s2;
		weight[i] = weight[s1] + weight[s2];
	}

	jobjectArray out = (*env)->NewObjectArray(env, m, cls, NULL);
	for (int i = 0; out != NULL && i < m; i++) {
		int len = 0;
		for (int j = i; parent[j] != -1; j = parent[j])
			path[len++] = (jchar) (left[parent[j]] == j ? '0' : '1');
		for (int a = 0, b = len - 1; a < b; a++, b--) {
			jchar c = path[a];
			path[a] = path[b];
			path[b] = c;
		}
		jobject node = (*env)->NewObject(env, cls, init);
		jcharArray code = (*env)->NewCharArray(env, len);
		if (node == NULL || code == NULL) {
			out = NULL;
			break;
		}
		(*env)->SetCharArrayRegion(env, code, 0, len, path);
		(*env)->SetIntField(env, node, f_index, i);
		(*env)->SetIntField(env, node, f_left, left[i]);
		(*env)->SetIntField(env, node, f_right, right[i]);
		(*env)->SetObjectField(env, node, f_code, code);
		(*env)->SetObjectArrayElement(env, out, i, node);
		(*env)->DeleteLocalRef(env, code);
		(*env)->DeleteLocalRef(env, node);
	}
	free(weight), free(parent), free(left), free(right), free(path);
	return out;
}
