#!/usr/bin/env bash
# Points the server hosts the app code names at this machine (127.0.0.1), where the stand-in
# server (stubs/stubserver) answers. Idempotent: adds only the hosts /etc/hosts lacks.
# Usage: build/hosts.sh          add the hosts to /etc/hosts (needs root)
#        build/hosts.sh --list   print the hosts, one a line (used by build/server-cert.sh)
HOSTS="
www.app-server.example
storage.app-server.example
www.conference-server.example
www.conference-app.example
www.appserver.example
atlas.eventplatform.example
audience.example
results.example
login-gateway.example
schema.medinet.se
"
if [ "$1" = "--list" ]; then
  for h in $HOSTS; do echo "$h"; done
  exit 0
fi
f=${HOSTS_FILE:-/etc/hosts}
for h in $HOSTS; do
  grep -Eq "^127\.0\.0\.1[[:space:]]+(.*[[:space:]])?${h//./\\.}([[:space:]]|\$)" "$f" || echo "127.0.0.1 $h" >> "$f"
done
