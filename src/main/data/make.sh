#!/bin/sh
# Rebuilds the SQLite files in src/main/assets from the NAME.sql files beside this script
# (plain SQLite, rollback journal). Needs the sqlite3 command-line tool.
set -e
cd "$(dirname "$0")"
for sql in *.sql; do
  db=../assets/${sql%.sql}
  rm -f "$db"
  sqlite3 "$db" < "$sql"
done
