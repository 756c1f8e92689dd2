#!/usr/bin/env bash
# Remakes the nightly builds the replacement apk server hands out (not run by the build: its outputs are kept).
# Each is a manifest-only package archive linked by aapt and signed (JAR and APK Signature Scheme v2) by apksigner
# (Debian packages aapt, android-framework-res, apksigner) with keys made here and thrown away; release.cer is the
# certificate of the "release" key, which the tests give the installed app.
#   nightly/Hockey-119.apk             the app's package, versionCode 119, release key
#   nightly/Hockey-119-renamed.apk     another package name, versionCode 119, release key
#   nightly/Hockey-119-resigned.apk    the app's package, versionCode 119, another key
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p nightly
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
for key in release other; do
  keytool -genkeypair -keystore "$tmp/$key.p12" -storetype PKCS12 -storepass changeit -alias "$key" \
    -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=Hockey nightly $key" -noprompt 2>/dev/null
done
keytool -exportcert -keystore "$tmp/release.p12" -storepass changeit -alias release -file release.cer
build() { # package key output
  mkdir -p "$tmp/m"
  cat > "$tmp/m/AndroidManifest.xml" <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android"
    package="$1" android:versionCode="119" android:versionName="1.24">
    <uses-sdk android:minSdkVersion="26" android:targetSdkVersion="34" />
    <application android:label="Hockey" android:hasCode="false" />
</manifest>
XML
  aapt package -f -M "$tmp/m/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -F "$3"
  apksigner sign --ks "$tmp/$2.p12" --ks-pass pass:changeit --ks-key-alias "$2" --min-sdk-version 26 \
    --v1-signing-enabled true --v2-signing-enabled true --v3-signing-enabled false --v4-signing-enabled false "$3"
}
build es.lorroto.swissicehockey release nightly/Hockey-119.apk
build es.lorroto.swissicehockey.renamed release nightly/Hockey-119-renamed.apk
build es.lorroto.swissicehockey other nightly/Hockey-119-resigned.apk
