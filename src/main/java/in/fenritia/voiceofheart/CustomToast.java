/*
 * Empty class with no fields or methods, so it offers nothing to call.
 */
package in.fenritia.voiceofheart;

public class CustomToast {
}
