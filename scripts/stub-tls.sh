#!/usr/bin/env bash
# Makes the stand-in server's TLS certificate at build time: one key pair whose names are every
# host in stubs/hosts, in target/stub-tls/server.p12 (password changeit, alias stub). The same
# file is the trust store that tests and the start give the app (-Djavax.net.ssl.trustStore).
set -euo pipefail
base=$1; ks=$base/target/stub-tls/server.p12
[ -f "$ks" ] && [ "$ks" -nt "$base/stubs/hosts" ] && exit 0
mkdir -p "$(dirname "$ks")" && rm -f "$ks"
san=$(grep -v '^#' "$base/stubs/hosts" | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$ks" -storepass changeit -dname CN=stub -ext "SAN=$san" -noprompt
