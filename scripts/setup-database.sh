#!/usr/bin/env bash
# Installs MariaDB when it is missing, starts it, creates the database and the
# user named in config.properties and loads schema.sql. It may be run again.
set -euo pipefail
cd "$(dirname "$0")/.."
resources=src/main/resources/resources
setting() { sed -n "s/^$1=//p" "$resources/config.properties"; }
sudo=$([ "$(id -u)" = 0 ] || echo sudo)

if ! dpkg -s mariadb-server >/dev/null 2>&1; then
  $sudo apt-get update -qq
  $sudo env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
fi
if ! $sudo mysqladmin ping --silent >/dev/null 2>&1; then
  $sudo service mariadb start
fi

schema=$(setting schema)
user=$(setting username)
password=$(setting password)
$sudo mysql <<SQL
CREATE DATABASE IF NOT EXISTS \`$schema\`;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON \`$schema\`.* TO '$user'@'localhost';
SQL
$sudo mysql "$schema" < "$resources/schema.sql"
echo "database $schema ready"
