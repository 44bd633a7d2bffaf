/*
 * Part of the platform server stand-in: the anti-cheat upload. ts and sig arrive enciphered with
 * the public key the app ships (antispam.RSAUtils); this holds the matching private key. The
 * answer recommends an alert when the pushed flags report root, a virtual environment or a
 * debugger, and nothing otherwise.
 */
package platformserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class AntiSpamEndpoints {
    /** The private half of RSAUtils' public key, PKCS#8 DER in Base64. */
    private static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDYNOpBPdZQWgsAGb19uGX4x1bp" +
            "f6Dqzjg8jVZ2p5UODiPgRQEpoGvNSONKzmAI8B3wyx4Avhyvw4hpOtKFG/4l96Q92zR/uelkF+OF" +
            "B5lkf2fdzKmM5ExQfWeTKevLkt6onSKZBJjctfBpjTaOQ1n37iCRF65oPwWI+CoiXra75Mo8MEoK" +
            "IBSi13fnJjpaqDoMZUm9ytOV+KlpodzsvqfXxPeaNqUK9+1zTN2DHQKdXAAay3p+Y0IrdHwduIwm" +
            "3p+Nzm1CexmGKDF8n+w9YJO0s/RQQGWlBmS7fmfH4XrGkPj8GjoGz7W8ZjOeY6ejs5CTuqewLI9L" +
            "3aDbaMc3T+5DAgMBAAECggEADnWjgQ+AqMkM2UnfaWwOrc+vGVimy21VR39wW+kjR9hcP+B9jmoj" +
            "K4yHXvZkZ9SfO/5pmEUeqAacteTwNWTE34crXdOuNCib2kzas4fpk1YN/UB1ym1uSSfJ6IayNWAy" +
            "MfaoXLF5A7HLTVPbZTJN7w3m8a0yxdgJJ7rpHnlVIUWxTwJ1wLfROCxlzcFc7aFqrp+orDxKs2fD" +
            "1whTLc6penQS0azjJOBtR1PizljLRdDB0zPYVTdLXuWOJ7GUgJiLztKKvq3bpPWEpTzLtcQmohlU" +
            "NOvdmY1jjqIcErI0riRzwY1ttm79ErkEvDB53RAET/coUicsYfkuW8rjeYKnqQKBgQD9PVx1aZif" +
            "RFuFsmUHrhCiNdwFhdx/jspWZY81NpFHDxYOh880ae9V5HzVHdN3FFLLMpum65NmwmCs4JLoV2o/" +
            "eO7JnemVgT8yE9RSvMF/gpQ3ZAle3i/P/AH8zRMqTvlCDQj/jxIFgLrM8BkqP1hV1nJNEQPi2ZO0" +
            "2uQ7Ku37BwKBgQDakDeavB9hRwbXJ4t7RmrVsG9CAVJxP94O3b94c8b5GpjCEgMqNBH8jwlhkf4L" +
            "4RzaQsvNNBjGFJ/eHkPTOhqUVa96c+E5F9MeNFHStX0BBgdOSMldfMc2pvltU815gd1XnNGbbqWY" +
            "TYlwih/ZaScbqupNHIfnqb4xGYBxZClX5QKBgQCCtcBabiWz11GyIZFaNHMrdsdZJm3YfThc/dC8" +
            "M60q01OcLmc584/wcp4oVlvG8/uEHFwQ/Tk46g2CTewl9rDFkEMYV+SwIWUgEPIfvoPVr+2W5ZCc" +
            "oexl2vqfpK5GwTqQ6C+D0TIJGxfQHgGvN8D9lVGsC6NI3OsLh4wUKiVp0wKBgCGkoWqIGqx2qm7j" +
            "/2xyYm+SQQ3/9hjIo/3V1GtOJwqhNXJqI2KTsVEXE3KZbmmVtUNDlOt5YXbcJd+i+P3Cq+S5a9GF" +
            "lN2c9TppA09T8HH/45ABVD23v1KCUVKq264gd1nNIdazKXpQNR/FozFsJkD0Bizof2MBle0o58SM" +
            "jnChAoGBAIbv68sCBI2E7RIUkh3uho6P4F1kTd6dPvT4RS2XIDGDvUgkJcSyClNwF5GiY7xGI5zC" +
            "YE6EUeP5GaC3JrZU4Ca9joGRmPlY5PU2bIYZvndlHYVdkgIB1/Yc/T60BaVqs3t5wmRPa+pmi+Yi" +
            "Cpn+Fm3jJd3E1yb21y56YpR27X/T";

    private static final String[] ROOT_FLAGS = {"is_find_root_file", "is_execute_root_su", "is_write_system",
            "is_exist_magisk", "is_exist_zygisk", "is_linux_context_abnormal"};

    static void register(PlatformServer server) {
        server.on("apis/sdk_new/anticheat/data_push", request -> {
            String ts = decipher(request.get("ts"));
            String sig = decipher(request.get("sig"));
            JSONObject android = new JSONObject(request.get("android"));
            JSONObject debug = new JSONObject(android.optString("debug_thread_extra", "{}"));
            System.out.println("platform server: anticheat push from " + android.optString("package_name")
                    + ", ts " + ts + ", sig " + sig);
            List<String> findings = new ArrayList<>();
            for (String flag : ROOT_FLAGS) {
                if (android.optBoolean(flag)) {
                    findings.add("root");
                    break;
                }
            }
            if (android.optBoolean("is_vap")) {
                findings.add("a virtual environment");
            }
            if (android.optBoolean("is_exist_debug_thread") || debug.optBoolean("is_tracer")) {
                findings.add("a debugger");
            }
            JSONObject data = new JSONObject();
            if (!findings.isEmpty()) {
                JSONObject alert = new JSONObject()
                        .put("title", "Security warning")
                        .put("content", "This device reports " + String.join(", ", findings)
                                + ". Playing this way may get the account restricted.")
                        .put("btn_text", "OK");
                data.put("recommend_operation", new JSONObject().put("operation_type", "alert").put("alert", alert));
            }
            return data;
        });
    }

    /** The UTF-8 text of a Base64 RSA/ECB/PKCS1Padding block; an ApiError when it does not open. */
    public static String decipher(String base64) throws PlatformServer.ApiError {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new PlatformServer.ApiError(1003, "cannot decipher: " + e);
        }
    }
}
