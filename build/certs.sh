#!/usr/bin/env bash
# Build step (generate-test-resources): makes the replacement server's self-signed certificate, naming every
# https host of stubs/hosts, and a trust store holding it, under target/stubs.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stubs
[ -f $out/truststore.p12 ] && exit 0
mkdir -p $out
san=$(grep -v '^#' stubs/hosts | tr ' ' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd,)
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=replacement \
  -ext "SAN=$san" -keystore $out/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore $out/server.p12 -storepass changeit -file $out/server.cer
keytool -importcert -noprompt -alias server -file $out/server.cer -keystore $out/truststore.p12 \
  -storetype PKCS12 -storepass changeit
