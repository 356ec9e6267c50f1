#!/usr/bin/env bash
# The start: runs the app from its launcher under Robolectric and prints the screen it reaches.
# Usage: ./start.sh [number of accounts to save first] [emails of accounts to add through the screens, comma-separated]
set -euo pipefail
cd "$(dirname "$0")"
graphics=LEGACY
case "$(uname -m)" in x86_64|amd64) graphics=NATIVE ;; esac
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.accounts="${1:-0}" -Dstart.add="${2:-}" -Drobolectric.graphicsMode=$graphics -DtrimStackTrace=false \
  -Dsurefire.printSummary=false 2>&1 | grep -v '^\s*at \|^java\.\|^Caused\|^\s*\.\.\. [0-9]* more\|^com\.google\.android\.gms\|^WARNING'
