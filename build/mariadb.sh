#!/usr/bin/env bash
# Installs and starts a local MariaDB server (no systemd) and creates the database, user and tables
# that clickCounter.DatabaseTest uses (database/user/password: clickCounter). Idempotent.
set -eu
command -v mariadbd >/dev/null || { apt-get -qq update >/dev/null && DEBIAN_FRONTEND=noninteractive apt-get -qq install -y mariadb-server >/tmp/mariadb-apt.log 2>&1; }
sock=/run/mysqld/mysqld.sock
if ! mariadb-admin --socket=$sock ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
  (mariadbd --user=mysql --bind-address=127.0.0.1 --socket=$sock >/tmp/mariadb.log 2>&1 &)
  for i in $(seq 60); do mariadb-admin --socket=$sock ping >/dev/null 2>&1 && break; sleep 0.5; done
fi
mariadb --socket=$sock -e "CREATE DATABASE IF NOT EXISTS clickCounter;
  CREATE USER IF NOT EXISTS 'clickCounter'@'%' IDENTIFIED BY 'clickCounter';
  GRANT ALL ON clickCounter.* TO 'clickCounter'@'%';"
mariadb --socket=$sock clickCounter < "$(dirname "$0")/../src/main/resources/clickCounter/schema.sql"
