-- Plain stand-in server setup: a Prosody configuration for the live rooms' XMPP chat (loopback only).
-- Settings come from the environment (stubs/prosody/start.sh sets them):
--   PROSODY_PORT    c2s port on 127.0.0.1 (default 5222)
--   PROSODY_DOMAIN  user domain (default "localhost"); rooms live on "conference.<domain>"
--   PROSODY_DIR     data, log and pid directory (default /tmp/prosody-<port>)
-- Accounts: prosodyctl --config <this file> register USER <domain> PASSWORD (same environment).

local port = tonumber(ENV_PROSODY_PORT or "5222")
local domain = ENV_PROSODY_DOMAIN or "localhost"
local dir = ENV_PROSODY_DIR or ("/tmp/prosody-" .. port)

run_as_root = true
pidfile = dir .. "/prosody.pid"
certificates = dir
data_path = dir .. "/data"
log = { info = dir .. "/prosody.log"; error = dir .. "/prosody.err" }

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { port }

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s"; "offline"; "tls" }

authentication = "internal_plain"
storage = "internal"
allow_registration = false
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost(domain)

Component("conference." .. domain) "muc"
	muc_room_locking = false
	muc_room_default_public = false
	muc_room_default_history_length = 20
