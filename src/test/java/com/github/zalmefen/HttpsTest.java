/*
 * Generates a self-signed localhost key pair with the JDK's keytool into a temporary PKCS12
 * keystore, starts Example with an HTTP port, that keystore and an HTTPS port, then connects with
 * a TLS context trusting just that keystore and expects the hello route's greeting.
 */
package com.github.zalmefen;

import static org.junit.Assert.assertEquals;

import example.Example;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exampleWithKeystoreAnswersOverTls() throws Exception {
		final File keystore = new File(folder.getRoot(), "keystore.p12");
		final String keytool = System.getProperty("java.home") + "/bin/keytool";
		assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "test", "-keyalg", "RSA",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-keystore", keystore.getPath(),
				"-storepass", "secret", "-keypass", "secret").inheritIO().start().waitFor());

		final int httpsPort = Http.freePort();
		// Example also needs an HTTP port, but only the HTTPS one is awaited and used.
		Http.runInBackground(() -> Example.main(new String[] { String.valueOf(Http.freePort()),
				keystore.getPath(), "secret", String.valueOf(httpsPort) }));
		Http.awaitPort(httpsPort);

		final KeyStore trusted = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			trusted.load(in, "secret".toCharArray());
		}
		final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		final SSLContext tls = SSLContext.getInstance("TLS");
		// No key managers, as the client presents no certificate; the trust managers accept the
		// generated one.
		tls.init(null, trust.getTrustManagers(), null);

		final HttpsURLConnection connection = (HttpsURLConnection) new URL(
				"https://localhost:" + httpsPort + "/hello/?name=Tls").openConnection();
		connection.setSSLSocketFactory(tls.getSocketFactory());
		assertEquals("Hello, Tls.", IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8));
	}
}
