#!/usr/bin/env bash
# Installs and starts what the program and its tests need on this machine: MariaDB with the
# database, user and tables of src/main/resources.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v mariadbd >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start >/dev/null
mariadb -e "CREATE DATABASE IF NOT EXISTS consumer;
    CREATE USER IF NOT EXISTS 'consumer'@'%' IDENTIFIED BY 'consumer';
    GRANT ALL ON consumer.* TO 'consumer'@'%';"
mariadb consumer < src/main/resources/schema.sql
