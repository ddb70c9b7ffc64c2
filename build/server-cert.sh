#!/usr/bin/env bash
# Makes, at run time, the self-signed key of the stand-in server (stubs/stubserver) with keytool.
# Its subjectAltName holds every host of build/hosts.sh. Writes to the folder given (default
# target/stubserver):
#   server.p12      the server's key and certificate (PKCS12), read by StubServer
#   server.pass     that keystore's password, random, mode 600 (never printed)
#   truststore.jks  the certificate alone: the client JVM's -Djavax.net.ssl.trustStore
# Keeps an existing key whose SAN already covers every host.
set -e
cd "$(dirname "$0")/.."
dir=${1:-target/stubserver}
mkdir -p "$dir"
san=$(bash build/hosts.sh --list | sed 's/^/dns:/' | paste -sd, -)
san="$san,dns:localhost,ip:127.0.0.1"
if [ -f "$dir/server.p12" ] && [ -f "$dir/truststore.jks" ] && [ -f "$dir/san" ] && [ "$(cat "$dir/san")" = "$san" ]; then
  exit 0
fi
rm -f "$dir/server.p12" "$dir/truststore.jks" "$dir/server.pass" "$dir/server.crt"
umask 077
head -c 24 /dev/urandom | base64 | tr -d '/+=' > "$dir/server.pass"
pass=$(cat "$dir/server.pass")
keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stubserver" -ext "SAN=$san" \
  -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
keytool -exportcert -alias stubserver -keystore "$dir/server.p12" -storepass "$pass" -rfc -file "$dir/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stubserver -file "$dir/server.crt" \
  -storetype JKS -keystore "$dir/truststore.jks" -storepass "$pass" >/dev/null 2>&1
chmod 644 "$dir/truststore.jks" "$dir/server.crt"
echo "$san" > "$dir/san"
echo "stubserver certificate in $dir (truststore: $dir/truststore.jks)"
